/*
 * Push receiver that ignores ordinary messages, clicks and auth results and acts only on complex
 * messages, whose content text it forwards to the NativeMailActivationSDK singleton together with
 * the receiving context.
 */
package cn.evledex.automail.lottery.pns;

import android.content.Context;
import android.util.Log;

import cn.evledex.automail.NativeMailActivationSDK;
import cn.evledex.pns.data.message.PNSMessage;
import cn.evledex.pns.receiver.MessageReceiver;

public class ComplexReceiver extends MessageReceiver {

	@Override
	public void onMessageReceived(Context context, PNSMessage message) {
	}

	@Override
	public void onMessageClicked(Context context, String content) {
	}

	@Override
	public void onAuth(Context context, String result, int code) {

	}

	@Override
	public void onComplexMessage(Context context, PNSMessage message) {

		// The raw content is logged before it is handed on.
		Log.d("ComplexReceiver", message.getContent());

		NativeMailActivationSDK.getInstance().handleMessage(context, message.getContent());

	}

}
