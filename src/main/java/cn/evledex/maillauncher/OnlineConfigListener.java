/*
 * Receives online configuration delivered through MobileAgent and only writes it to the debug log,
 * prefixed with the package name of the context given at construction.
 */
package cn.evledex.maillauncher;

import android.content.Context;

import cn.evledex.maillauncher.util.Logger;

import com.chinaMobile.MobileAgent;

/**
 * 在线参数更新时记录下来
 */
public class OnlineConfigListener implements MobileAgent.OnlineConfigListener {

	private final Context context;

	public OnlineConfigListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDataReceived(String config) {
		Logger.debug("OnlineConfig", context.getPackageName() + " online config: " + config);
	}
}
