/*
 * Turns one JSON entry from a pull into a PushMessage subclass, chosen by its type field: config,
 * control, activity or clear. Each constructor parses the msg text at once, so the returned object
 * is ready to dispatch. A null entry gives null; any other entry gives a non-null message, with
 * missing keys read as empty strings.
 */
package cn.evledex.automail.push;

import android.util.Log;

import cn.evledex.automail.lottery.push.LotteryPushMessage;
import cn.evledex.automail.push.model.ClearMessage;
import cn.evledex.automail.push.model.ConfigMessage;
import cn.evledex.automail.push.model.ControlMessage;
import cn.evledex.automail.push.model.PushMessage;

import org.json.JSONObject;

public class MsgFactory {

	private static MsgFactory instance;
	
	public static MsgFactory getInstance(){
		if(instance == null){
			instance = new MsgFactory();
		}
		return instance;
	}
	
	
	public PushMessage createMessage(JSONObject jsonObject) {

		PushMessage message = null;
		if (jsonObject != null) {

			String poolId = jsonObject.optString("poolId");
			String type = jsonObject.optString("type");
			String msg = jsonObject.optString("msg");
			Log.i("MsgFactory", "poolid is " + poolId + ", type is " + type + ", msg is " + msg);
			if ("config".equals(type)) {
				message = new ConfigMessage(poolId, type, msg);
			} else if ("control".equals(type)) {
				message = new ControlMessage(poolId, type, msg);
			}else if ("activity".equals(type)){
				message = new LotteryPushMessage(poolId, type, msg);
			}else if ("clear".equals(type)){
				message = new ClearMessage(poolId, type, msg);
			}else {
				// Unknown types still yield a message, so callbacks see them, but dispatchMessage
				// matches no branch for it.
				message = new PushMessage(poolId, type, msg) {

						@Override
						public void parse(String msg) {// 未知类型的消息无需解析
						}
					};
			}

		}
		return message;
	}

	
	
	
}
