/*
 * Two static lookups: whether the floating window store reports a window on screen, and the SIM's
 * own number, which comes back null when reading it throws SecurityException.
 */
package cn.evledex.automail.utils;

import android.content.Context;

import cn.evledex.automail.ui.floatingwindow.FloatWindowStore;

public class FloatWindowHelper {

	public static boolean isFloatShowing(Context context) {
		return FloatWindowStore.isShowing();
	}

	/** The phone's own number, or null. */
	public static String getPhoneNumber(Context context) {
		try {
			return SimInfoProvider.getInstance(context).getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
