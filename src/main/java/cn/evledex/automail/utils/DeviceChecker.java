package cn.evledex.automail.utils;

import android.os.Build;

/**
 * 系统版本检测
 */
public class DeviceChecker {

	/** The SDK works on its own from Android 4.4 on. */
	public static boolean isSdkSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** Below Android 4.0 nothing runs. */
	public static boolean isAndroidSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
