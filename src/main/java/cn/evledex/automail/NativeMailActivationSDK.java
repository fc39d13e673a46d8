/*
 * Singleton entry point that routes push payloads into the message pipeline and decides when to
 * prompt the user to configure mail. Each public prompt method first passes the isActionEnable
 * gate and needs a readable IMSI. It then waits for an asynchronous account-info reply that
 * reports success and not logged in. Only then does it mark the alert as shown, report an event
 * and start an activity or post a notification. The dialog paths also compare the current IMSI
 * with the one saved in AccountPrefs, and pendingConfig carries a no-SIM result from
 * showConfigDialogPowerOn into a later showConfigDialogChangeCard call. Both notification builders
 * post under id 200, so each replaces the other.
 */
package cn.evledex.automail;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.automail.business.AccountManager;
import cn.evledex.automail.lottery.push.LotteryPushMessage;
import cn.evledex.automail.lottery.ui.LotteryActivity;
import cn.evledex.automail.net.interfaces.LoginStatusListener;
import cn.evledex.automail.push.MsgController;
import cn.evledex.automail.push.MsgFactory;
import cn.evledex.automail.push.interfaces.MsgCallback;
import cn.evledex.automail.push.model.PushMessage;
import cn.evledex.automail.systemsetting.AccountPrefs;
import cn.evledex.automail.systemsetting.AutoFillConfig;
import cn.evledex.automail.ui.activity.AlertActivity;
import cn.evledex.automail.ui.activity.NativeMailActivationGuide;
import cn.evledex.automail.ui.activity.TransparentActivity;
import cn.evledex.automail.utils.ConfigChecker;
import cn.evledex.automail.utils.DeviceChecker;
import cn.evledex.automail.utils.FloatWindowHelper;
import cn.evledex.automail.utils.ResourceUtils;
import cn.evledex.automail.utils.SdkStateHelper;
import cn.evledex.automail.utils.SimInfoProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeMailActivationSDK {
	private static final String TAG = "NativeMailActivationSDK";
	/**
	 * Created lazily by getInstance and then held in this static field, so every caller shares one
	 * pendingConfig.
	 */
	private static NativeMailActivationSDK instance = null;
	/**
	 * Set when power-on finds no SIM, and consumed by showConfigDialogChangeCard on the same card.
	 * It is kept only in memory and not in AccountPrefs.
	 */
	private boolean pendingConfig = false;//待通知
	
	private NativeMailActivationSDK() {

	}
	
	public static NativeMailActivationSDK getInstance() {
		if (instance == null) {
			instance = new NativeMailActivationSDK();
		}
		return instance;
	}
	
	/*
	 * 绑定PNS UID
	 * @param pnsUid 推送绑定ID
	 */
	public void bindPNSUid(Context context, String pnsUid) {
		AccountManager.getInstance().requestPnsInfo(context, pnsUid);
	}
	
	public void clearConfigNotify(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 200 is used by both showDownloadNotify and showLotteryNotify, so this cancels
		// whichever one is showing.
		notificationManager.cancel(200);
		AccountPrefs.getInstance().setNotifyFlag(context, false);
	}
	
	/**
	 * 清除本地保存的登录信息
	 * @param context
	 */
	public void clearLocalSaveInfo(Context context) {
		// Overwrites all three saved account fields with empty strings; the saved IMSI is kept.
		AccountPrefs.getInstance().saveAccount(context, "", "", "");
		AccountPrefs.getInstance().setNotifyFlag(context, false);
	}
	
	/**
	 * Returns true only when the message has a non-empty "config" field that parses as a non-empty
	 * JSON array. Malformed JSON, a missing field or an empty array returns false and dispatches
	 * nothing, even though param then holds the whole object. Example: {"config":"[{..},{..}]"}
	 * passes both elements to MsgFactory.
	 */
	public boolean handleMessage(Context context, String message) {
		Object param = null;
		JSONArray configs = null;
		try {
			JSONObject msgObj = new JSONObject(message);
			String config = msgObj.optString("config");
			if (!TextUtils.isEmpty(config)) {
				configs = new JSONArray(config);
				param = configs;
			} else {
				param = msgObj;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (param == null || configs == null || configs.length() == 0) {
			return false;
		}
		
		for (int i = 0; i < configs.length(); i++) {
			JSONObject msgObject = configs.optJSONObject(i);
			Log.d("handleMessage", "msgObject = " + msgObject);
			// Entries for which createMessage returns null are skipped, and the method still
			// returns true after the loop.
			PushMessage msg = MsgFactory.getInstance().createMessage(msgObject);
			if (msg != null) {
				MsgController.getInstance().dispatchMessage(context, msg);
			}
		}
		return true;
	}

	/**
	 * 初始化
	 * @param context 上下文环境变量
	 */
	public void init(Context context) {
		// With a supported SDK, state is refreshed around the config request, and a transparent
		// activity starts when no IMSI is saved yet. Otherwise a changed IMSI is saved and the
		// stored account cleared before the request, and no request is made when no IMSI can be
		// read.
		if (DeviceChecker.isSdkSupported()) {
			SdkStateHelper.refresh(context);
			//未保存IMSI时启动透明页
			if (TextUtils.isEmpty(AccountPrefs.getInstance().getSavedImsi(context))) {
				Intent intent = new Intent(context, TransparentActivity.class);
				// NEW_TASK is required because the context passed in may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			//请求配置信息
			AccountManager.getInstance().requestConfig(context);
			SdkStateHelper.refresh(context);
		} else {
			String curImsi = SimInfoProvider.getInstance(context).getImsi();
			if (!TextUtils.isEmpty(curImsi)) {
				String activedImsi = AccountPrefs.getInstance().getSavedImsi(context);
				if (!curImsi.equals(activedImsi)) {//比较上次IMSI和当前IMSI是否一致，不一致保存当前IMSI, 清除之前保存的登录信息
					AccountPrefs.getInstance().saveImsi(context, curImsi);
					AccountPrefs.getInstance().saveAccount(context, "", "", "");
				}
				AccountManager.getInstance().requestConfig(context);
			}
		}
	}
	
	/*
	 * @param context
	 * @return
	 */
	public boolean isActionEnable(Context context){
		// True only when no float window shows, a phone number is known, the Android version is
		// supported, and either the SDK is supported or the config is ready. An unsupported
		// Android version reports the device with reportError code 1 on every call and returns
		// false.
		boolean res = false;
		if (!FloatWindowHelper.isFloatShowing(context) && !TextUtils.isEmpty(FloatWindowHelper.getPhoneNumber(context))) {
			//Android版本检测，不支持时上报机型信息
			if (!DeviceChecker.isAndroidSupported()) {
				// Builds text such as "brand: X  model: Y version: 9 28", with release and SDK
				// level separated by one space.
				String brandInfo = "brand: " + Build.BRAND + "  model: "
						+ Build.MODEL + " version: " + Build.VERSION.RELEASE
						+ " " + Build.VERSION.SDK_INT;
				AccountManager.getInstance().reportError(context, 1, brandInfo);
				
			} else {
				if (DeviceChecker.isSdkSupported() || ConfigChecker.isConfigReady(context)) {
					res = true;
				}
			}
		}
		return res;
	}
	
	/*
	 * 活动消息拉取接口
	 * @param resultCallBack 请求结果回调
	 */
	public void pullActivityMessage(Context context, MsgCallback resultCallback, boolean isUpdate) {
		// Delegates to MsgController, which owns the lottery check and the callback.
		MsgController.getInstance().pullMessagesAfterLotteryCheck(context, resultCallback, isUpdate);
	}
	
	/*
	 * 拉取消息接口
	 * @param resultCallBack 拉取消息结果回调
	 */
	public void pullMessage(Context context, MsgCallback resultCallback) {
		MsgController.getInstance().pullMessages(context, resultCallback);
	}

	// 展示活动通知
	public void showActivityNotify(final Context context, final LotteryPushMessage message) {
		if (isActionEnable(context)) {
			// Any SecurityException inside, such as reading the IMSI without phone-state
			// permission, is caught and ignored, so nothing is shown.
			try {
				String imsi = SimInfoProvider.getInstance(context).getImsi();
				// Unlike showConfigNotify, this path does not check isAlertShown before requesting
				// account info.
				if (!TextUtils.isEmpty(imsi) && AutoFillConfig.getInstance().getConfig(context).isNotifyEnabled()) {
					
					AccountManager.getInstance().requestAccountInfo(
					context, new LoginStatusListener() {

						@Override
						public void onLoginStatus(boolean success, String rescode, String resMsg,
								boolean isLogin, boolean isUseEmailClient) {
							// The alert flag is set and activity event 1 reported before the
							// lottery notification is posted.
							if (success && !isLogin) {
								AccountPrefs.getInstance().setAlertShown(context);
								AccountManager.getInstance().reportActivityEvent(context, 1);
								showLotteryNotify(context, message);
							} else if (!TextUtils.isEmpty(rescode) && rescode.equals("210")) {
								AccountPrefs.getInstance().saveAccount(context, "", "", "");
							}

						}
					});
				}
				
			} catch (SecurityException e) {
			}
			
		}
	}
	
	/**
	 * 换卡时展示配置弹框
	 * @param context
	 */
	public void showConfigDialogChangeCard(Context context) {
		// A new card saves its IMSI, clears the stored account and requests the card-change dialog
		// (source 2). The same card shows the power-on dialog (source 1) only when an earlier
		// power-on found no SIM, and pendingConfig is cleared first so that happens once. With no
		// SIM nothing changes.
		if (isActionEnable(context)) {
			try {
				String curImsi = SimInfoProvider.getInstance(context).getImsi();
				if (!TextUtils.isEmpty(curImsi)) {
					String localImsi = AccountPrefs.getInstance().getSavedImsi(context);
					// localImsi is null when none was saved, and equals then returns false, so the
					// first card seen counts as a change.
					if (!curImsi.equals(localImsi)) {
						Log.d(TAG, "当期手机卡IMSI跟之前的IMSI不一致，手机换卡！");
						//保存当前IMSI
						AccountPrefs.getInstance().saveImsi(context, curImsi);
						//清除之前保存的登录信息
						AccountPrefs.getInstance().saveAccount(context, "" , "", "");
						showConfigDialog(context, 2);
					} else {
						Log.d(TAG, "同一手机卡");
						if (pendingConfig) {
							pendingConfig = false;
							showConfigDialog(context, 1);
						}
					}
				} else {
					Log.d(TAG, "手机卡拔出或手机卡不存在");
				}
			} catch (SecurityException e) {
			}
		}
	}
	
	/**
	 * 开机时展示配置弹框
	 * @param context
	 */
	public void showConfigDialogPowerOn(Context context) {
		// A readable SIM clears pendingConfig, and a missing SIM sets it. Trace: boot without SIM
		// sets pendingConfig to true; later showConfigDialogChangeCard finds the saved IMSI and
		// calls showConfigDialog(context, 1).
		if (isActionEnable(context)) {
			try {
				String curImsi = SimInfoProvider.getInstance(context).getImsi();
				if (!TextUtils.isEmpty(curImsi)) {
					pendingConfig = false;
					// 比较上次IMSI和当前IMSI是否一致，不一致保存当前IMSI, 清除之前保存的登录信息
					String localImsi = AccountPrefs.getInstance().getSavedImsi(context);
					if (!curImsi.equals(localImsi)) {
						Log.d(TAG, "当期手机卡IMSI跟之前的IMSI不一致，手机换卡！" + "  curIMSI = " + curImsi +"  localIMSI = " +  localImsi);
						//保存当前IMSI
						AccountPrefs.getInstance().saveImsi(context, curImsi);
						//清除之前保存的登录信息
						AccountPrefs.getInstance().saveAccount(context, "" , "", "");
						showConfigDialog(context, 2);
					} else {
						Log.d(TAG, "卡存在，开机启动 curIMSI = " +  curImsi +"  localIMSI = " +  localImsi);
						showConfigDialog(context, 1);
					}
				} else {
					Log.d(TAG, "开机时找不到SIM卡");
					pendingConfig = true;
				}
			} catch (SecurityException e) {
			}
		}
	}
	
	/**
	 * 展示配置弹框
	 * @param context
	 */
	private void showConfigDialog(final Context context, final int source) {
		// Source 1 reads the power-on switch and source 2 the card-change switch. Any other source
		// leaves switchOn false, so no request is made. The request is also skipped while
		// isAlertShown reports true.
		boolean alertShown = AccountPrefs.getInstance().isAlertShown(context);
		boolean switchOn = false;
		if (source == 1) {
			switchOn = AutoFillConfig.getInstance().getConfig(context).isPowerOnEnabled();
		} else if (source == 2) {
			switchOn = AutoFillConfig.getInstance().getConfig(context).isCardChangeEnabled();
		}
		if (!alertShown && switchOn) {
					
			AccountManager.getInstance().requestAccountInfo(
			context, new LoginStatusListener() {
	
				@Override
				public void onLoginStatus(boolean success, String rescode, String resMsg,
						boolean isLogin, boolean isUseEmailClient) {
					Log.d(TAG, "showConfigDialog success = " + success 
							+ "  isLogin = " + isLogin 
							+ "  isUseEmailClient = " + isUseEmailClient);
					// The dialog also requires that no email client is in use, which the
					// notification paths do not check. Event 1 or 4 is reported according to
					// source.
					if (success && !isLogin && !isUseEmailClient) {
						AccountPrefs.getInstance().setAlertShown(context);
						if (source == 1) {
							AccountManager.getInstance().reportEvent(context, 1);
						} else if (source == 2) {
							AccountManager.getInstance().reportEvent(context, 4);
						}
						Intent alertIntent = new Intent(context, AlertActivity.class);
						// CLEAR_TASK only works together with NEW_TASK, and starts AlertActivity
						// in a task cleared of its earlier activities.
						alertIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(alertIntent);
					} else if (!TextUtils.isEmpty(rescode) && rescode.equals("210")) {
						AccountPrefs.getInstance().saveAccount(context, "", "", "");
					}
	
				}
			});
		}
	}
	
	// 请求账户信息后显示配置通知
	public void showConfigNotify(final Context context) {
		// Follows the same gate as the dialogs but is driven by the notify switch, and it checks
		// isAlertShown before the request. On success, not logged in, it reports event 2 and calls
		// showDownloadNotify.
		if (isActionEnable(context)) {
			try {
				String imsi = SimInfoProvider.getInstance(context).getImsi();
				if (!TextUtils.isEmpty(imsi)) {
					boolean alertShown = AccountPrefs.getInstance().isAlertShown(context);
					boolean switchOn = AutoFillConfig.getInstance().getConfig(context).isNotifyEnabled();
					if (!alertShown && switchOn) {
						
						AccountManager.getInstance().requestAccountInfo(
						context, new LoginStatusListener() {
	
							@Override
							public void onLoginStatus(boolean success, String rescode, String resMsg,
									boolean isLogin, boolean isUseEmailClient) {
								if (success && !isLogin) {
									AccountPrefs.getInstance().setAlertShown(context);
									AccountManager.getInstance().reportEvent(context, 2);
									showDownloadNotify(context);
								} else if (!TextUtils.isEmpty(rescode) && rescode.equals("210")) {
									AccountPrefs.getInstance().saveAccount(context, "", "", "");
								}
	
							}
						});
					}
				}
			} catch (SecurityException e) {
			}
			
		}

	}

	final void showDownloadNotify(Context context) {
		// Posts only when isNotifyShown returns true; otherwise the call does nothing.
		boolean flag = AccountPrefs.getInstance().isNotifyShown(context);
		if(flag){
			String title = "中国移动邮箱配置";
			String content = "中国移动将自动为您配置139邮箱，系统通过短信验证，但不会产生额外费用。";
			String btnConfig = "手机号配置邮箱";
			
			// Both drawables are resolved by name through ResourceUtils, and the same icon id
			// serves as the large and the small icon.
			int notify_icon = ResourceUtils.getResourceId(context, "automailsdk_notify_icon", ResourceUtils.ResourceType.Drawable);
			int notify_config = ResourceUtils.getResourceId(context, "automailsdk_notify_config", ResourceUtils.ResourceType.Drawable);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = null;
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			Intent jumpIntent = NativeMailActivationGuide.createJumpIntent(context);
			// The body and the action button fire this same PendingIntent. Dismissing the
			// notification broadcasts NOTIFICATION_CLEAR to NativeMailActivationReceiver through
			// request code 2.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),notify_icon))
					.setContentTitle(title)
					.setContentText(content)
					.setContentIntent(pendingIntent)
					.setWhen(System.currentTimeMillis())
					.setTicker("一键配置139邮箱")
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setSmallIcon(notify_icon)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(content))
					.addAction(notify_config, btnConfig, pendingIntent)
					.setDeleteIntent(PendingIntent.getBroadcast(context, 2,new Intent(context,NativeMailActivationReceiver.class).setAction("auto_fill.intent.action.NOTIFICATION_CLEAR") , 0));
			notification = builder.build();
			// Plain assignment replaces any flags build() set, leaving only FLAG_SHOW_LIGHTS.
			notification.flags = Notification.FLAG_SHOW_LIGHTS;
			// Posting under id 200 replaces a lottery notification if one is showing.
			notificationManager.notify(200, notification);
		}
	}
	
	private void showLotteryNotify(Context context, LotteryPushMessage record) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		
		// 清除旧导购通知
		boolean flag = AccountPrefs.getInstance().isNotifyShown(context);
		if(!flag){
			clearConfigNotify(context);
		}
		
		// Title, content and URL come straight from the message, and the title also serves as
		// ticker and action label.
		String title = record.getTitle();
		String content = record.getContent();
		String pageUrl = record.getUrl();
		
		int notify_icon = ResourceUtils.getResourceId(context, "automailsdk_notify_icon", ResourceUtils.ResourceType.Drawable);
		int notify_config = ResourceUtils.getResourceId(context, "automailsdk_notify_config", ResourceUtils.ResourceType.Drawable);
		
		Intent uiIntent = LotteryActivity.createIntent(context);
		uiIntent.putExtra("URL", pageUrl);
		// FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take these extras, so a
		// newer message's URL replaces the older one.
		PendingIntent viewPendingIntent = PendingIntent.getActivity(context,1, uiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),notify_icon))
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(viewPendingIntent)
				.setWhen(System.currentTimeMillis())
				.setTicker(title)
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setSmallIcon(notify_icon)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(content))
				.addAction(notify_config, title, viewPendingIntent)
				.setDeleteIntent(PendingIntent.getBroadcast(context,
						2,new Intent(context,NativeMailActivationReceiver.class).setAction("auto_fill.intent.action.NOTIFICATION_CLEAR") , 0));
		notification = builder.build();
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		// Id 200 is the one clearConfigNotify cancels, so that call also removes this
		// notification.
		notificationManager.notify(200, notification);
	}

}
