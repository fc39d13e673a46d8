/*
 * When the screen turns on, asks the mail activation SDK to pull its messages; any other broadcast
 * action is ignored.
 */
package cn.evledex.maillauncher.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.automail.NativeMailActivationSDK;

/**
 * 亮屏时拉取 SDK 消息
 */
public class ScreenStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			NativeMailActivationSDK.getInstance().pullMessage(context, null);
		}
	}
}
