/*
 * Pulls queued push messages from the server and acts on them. Each pull gets a JSON array from
 * NetApi.getConfigArray, builds a typed message for each entry through MsgFactory, offers it to
 * the MsgCallback first, and dispatches it only when the callback returns false. Dispatch either
 * shows dialogs or notifications on the main thread, or changes AccountPrefs values: the pull
 * rate, the saved account or the notify flag. After each pull, the pool id of the last message
 * built is saved as the last pool id.
 */
package cn.evledex.automail.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.automail.NativeMailActivationSDK;
import cn.evledex.automail.lottery.push.LotteryPushMessage;
import cn.evledex.automail.net.NetApi;
import cn.evledex.automail.net.interfaces.ConfigArrayListener;
import cn.evledex.automail.push.interfaces.MsgCallback;
import cn.evledex.automail.push.model.ClearMessage;
import cn.evledex.automail.push.model.ConfigMessage;
import cn.evledex.automail.push.model.ControlMessage;
import cn.evledex.automail.push.model.PushMessage;
import cn.evledex.automail.systemsetting.AccountPrefs;
import cn.evledex.automail.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

public class MsgController {

	private static MsgController instance;
	
     /**
      * Counts eligible pullMessages calls toward the pull rate. It is static and held only in
      * memory, so it starts again at zero whenever the class is loaded again.
      */
     private static int pullTimes = 0;

	/**
	 * Creates the shared controller on the first call and returns that same object afterwards.
	 */
	public static MsgController getInstance(){
		if(instance==null){
			instance = new MsgController();
		}
		return instance;
	}

	/**
	 * Runs the task inline when already on the main thread. From any other thread it is posted to
	 * the main looper, so it runs later, after this method has returned.
	 */
	private void runOnMainThread(Runnable runnable){
		if(Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()){
			Log.d("MsgController", "是UI主线程");
			runnable.run();
		}else{
			Log.d("MsgController", "不是UI主线程");
			new Handler(Looper.getMainLooper()).post(runnable);  
		}
	}
	
	/**
	 * 获取谈单消息
	 */
	public void pullMessages(final Context context, final MsgCallback callback) {
		// Nothing happens unless at least 120000 ms (two minutes) have passed since the stored
		// last pull time.
		long lastPullTime = AccountPrefs.getInstance().getLastPullTime(context);
		// 比较上一次拉取消息的时间间隔
		if (Calendar.getInstance().getTimeInMillis() - lastPullTime >= 2 * 60 * 1000) {
			// 获取拉取消息的频率
			int pullRate = AccountPrefs.getInstance().getPullRate(context);
			// The counter wraps to 1 once it has reached the rate. With a rate of 3, eligible
			// calls take it to 1, 2 and then 3, and only the call that reaches 3 fetches and
			// resets it to 0.
			if(pullTimes < pullRate){
				pullTimes++;
			}else{
				pullTimes = 1;
			}

			Log.d("IReceiverGetMessage", "pullTimes = " + pullTimes + "  pullRate = " + pullRate);
			// A rate of zero or less never matches, so no fetch ever happens.
			if(pullTimes == pullRate){
				pullTimes = 0;
				NetApi.getConfigArray(context, new ConfigArrayListener(){
					@Override
					public void onConfigArray(boolean success, String poolId, String msgSrc, JSONArray jsonArray) {
						if(success && jsonArray != null && jsonArray.length() > 0){
							Log.d("IReceiverGetMessage",""+ jsonArray.length());
							// Ends up holding the pool id of the last non-null message, even if
							// that id is empty, in which case nothing is stored.
							String lastMsgId = "";
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject = jsonArray.optJSONObject(i);
								Log.d("IReceiverGetMessage", "jsonObject = " + String.valueOf(jsonObject));

								PushMessage message = MsgFactory.getInstance().createMessage(jsonObject);
								if(message != null){
									lastMsgId = message.getPoolId();
									
									boolean handled;
									// A null callback counts as not handled, so every message goes
									// on to dispatchMessage.
									if(callback != null){
										handled = callback.onHandleMessage(message.getType(), message.getMsg());
									}else{
										handled = false;
									}
									if(!handled){
										dispatchMessage(context, message);
									}
								}
							}
							if(!TextUtils.isEmpty(lastMsgId)){
								AccountPrefs.getInstance().setLastPoolId(context, lastMsgId);
							}
						}
					}
				});				
			}

		}
		
	}
	
	/**
	 * 获取谈单消息
	 */
	public void pullMessagesAfterLotteryCheck(final Context context, final MsgCallback callback, boolean lotteryJoint) {

		// Once the user has joined the lottery, the pull is skipped until 82800000 ms (23 hours)
		// after the stored join time.
		if(lotteryJoint){
			long lotteryJoinTime = SharedPrefs.getInstance().getLong(context, "KEY_LOTTERY_JOIN_TIME");
			if(Calendar.getInstance().getTimeInMillis() - lotteryJoinTime < 23 * 60 * 60 * 1000){
				return;
			}				
		}
		
		NetApi.getConfigArray(context, new ConfigArrayListener(){
			@Override
			public void onConfigArray(boolean success, String poolId, String msgSrc, JSONArray jsonArray) {
				if(success && jsonArray != null && jsonArray.length() > 0){
					Log.d("IReceiverGetMessage",""+ jsonArray.length());
					String lastMsgId = "";
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						Log.d("IReceiverGetMessage", "jsonObject = " + String.valueOf(jsonObject));

						PushMessage message = MsgFactory.getInstance().createMessage(jsonObject);
						if(message != null){
							lastMsgId = message.getPoolId();
							
							boolean handled;
							if(callback != null){
								handled = callback.onHandleMessage(message.getType(), message.getMsg());
							}else{
								handled = false;
							}
							// Both the new pool id and the stored one must be decimal integer
							// strings, because Integer.parseInt throws otherwise.
							int lastMsgIdValue = Integer.parseInt(lastMsgId);
							int localPoolIdValue = Integer.parseInt(AccountPrefs.getInstance().getLastPoolId(context));
							// Each message is compared with the id stored before this pull, since
							// the store is written only after the loop. With 5 stored and messages
							// 4, 6 and 7, messages 6 and 7 are dispatched and 7 is stored, yet the
							// callback still sees all three.
							if(!handled && lastMsgIdValue > localPoolIdValue){
								dispatchMessage(context, message);
							}
						}
					}
					if(!TextUtils.isEmpty(lastMsgId)){
						AccountPrefs.getInstance().setLastPoolId(context, lastMsgId);
					}
				}
			}
		});
		
	}

	/**
	 * 分发消息
	 * @param message
	 */
	public void dispatchMessage(final Context context, final PushMessage message){
		if(message == null){
			return;
		}
		if(message instanceof ConfigMessage){
				final ConfigMessage configMessage = (ConfigMessage)message;
				int configType = configMessage.getConfigType();
				switch (configType) {
				case 1:
					Log.d("IReceiverGetMessage", "触发弹出框");
					runOnMainThread(new Runnable(){
						@Override
						public void run() {
							NativeMailActivationSDK.getInstance().showConfigDialogPowerOn(context);
						}
					});
					break;
				case 2:
					Log.d("IReceiverGetMessage", "触发通知栏");
					runOnMainThread(new Runnable(){
						@Override
						public void run() {
							NativeMailActivationSDK.getInstance().showConfigNotify(context);
						}
					});
					break;
				default:
					break;
				}				
		}else if(message instanceof ControlMessage){
			ControlMessage controlMessage = (ControlMessage)message;
			int ctrlType = controlMessage.getControlType();
			String value = controlMessage.getValue();

			switch (ctrlType) {
			case 1:
				// The value must be an integer string. Only positive rates are stored, so
				// pullMessages never gets a rate below 1 from here.
				int rate = Integer.valueOf(value);
				if(rate > 0){
					Log.d("IReceiverGetMessage", "更新 rate" + rate);
					AccountPrefs.getInstance().setPullRate(context, rate);
				}
				break;
			case 2:
				Log.d("IReceiverGetMessage", "配置信息同步");
				break;

			default:
				break;
			}			
		}else if(message instanceof ClearMessage){
			ClearMessage clearMessage = (ClearMessage)message;
			int clearType = clearMessage.getClearType();
			
			switch (clearType) {
			case 1:
				Log.d("IReceiverGetMessage", "清除账户密码消息");
				AccountPrefs.getInstance().saveAccount(context, "", "", "");
				break;
			case 2:
				Log.d("IReceiverGetMessage", "清除本地不再提醒标记消息");
				AccountPrefs.getInstance().setNotifyFlag(context, false);
				break;
			default:
				break;
			}
		}else if(message instanceof LotteryPushMessage){
			final LotteryPushMessage lotteryMessage = (LotteryPushMessage)message;
			int activityType = lotteryMessage.getActivityType();
			switch(activityType){
			// Only activity type 2 does anything; any other type, and any unknown message from
			// MsgFactory, falls through without effect.
			case 2:  
				Log.d("IReceiverGetMessage", "触发活动通知栏");
				runOnMainThread(new Runnable(){

					@Override
					public void run() {
						NativeMailActivationSDK.getInstance().showActivityNotify(context, lotteryMessage);
					}});
				
				break;
			}			
		}
	
		
	}
	
}
