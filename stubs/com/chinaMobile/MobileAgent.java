/*
 * Plain stand-in for an analytics SDK (not rebuilt): it keeps the listener it is given and fetches
 * no online config, so the listener is never called.
 */
package com.chinaMobile;

import android.content.Context;

public class MobileAgent {

	/** Told when the online config has been updated. */
	public interface OnlineConfigListener {
		void onDataReceived(String config);
	}

	private static OnlineConfigListener listener;

	public static void updateOnlineConfig(Context context) {
	}

	public static void setUpdateOnlineConfigListen(OnlineConfigListener configListener) {
		listener = configListener;
	}
}
