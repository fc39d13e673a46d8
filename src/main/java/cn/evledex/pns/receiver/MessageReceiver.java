/*
 * Turns each incoming broadcast into one of four abstract callbacks, chosen by its action, so
 * subclasses handle push messages, clicks, auth results and complex messages without reading
 * intents themselves. The content extra is read once and passed on to whichever callback is
 * chosen. A broadcast whose action matches none of the four constants is ignored.
 */
package cn.evledex.pns.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.pns.data.message.PNSMessage;

/**
 * 推送广播接收者：按广播的 action 分发给子类
 */
public abstract class MessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "cn.evledex.pns.action.MESSAGE";
	public static final String ACTION_CLICK = "cn.evledex.pns.action.CLICK";
	public static final String ACTION_AUTH = "cn.evledex.pns.action.AUTH";
	public static final String ACTION_COMPLEX = "cn.evledex.pns.action.COMPLEX";
	/** The message text, or the auth result. */
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CODE = "code";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Read before dispatch and passed on unchanged; it is null when the broadcast carries no
		// such extra, and the message actions wrap it in a PNSMessage as it is.
		String content = intent.getStringExtra(EXTRA_CONTENT);
		if (ACTION_MESSAGE.equals(action)) {
			onMessageReceived(context, new PNSMessage(content));
		} else if (ACTION_CLICK.equals(action)) {
			onMessageClicked(context, content);
		} else if (ACTION_AUTH.equals(action)) {
			// The code extra defaults to 0 when the broadcast carries none.
			onAuth(context, content, intent.getIntExtra(EXTRA_CODE, 0));
		} else if (ACTION_COMPLEX.equals(action)) {
			onComplexMessage(context, new PNSMessage(content));
		}
	}

	public abstract void onMessageReceived(Context context, PNSMessage message);

	public abstract void onMessageClicked(Context context, String content);

	public abstract void onAuth(Context context, String result, int code);

	public abstract void onComplexMessage(Context context, PNSMessage message);
}
