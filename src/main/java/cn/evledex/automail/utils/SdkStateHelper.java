/*
 * Stores under KEY_SDK_ENABLED whether the device runs Android 4.4 or later and a server config
 * has been saved.
 */
package cn.evledex.automail.utils;

import android.content.Context;

/**
 * 记录 SDK 当前是否可用（系统支持且已取得配置）
 */
public class SdkStateHelper {

	public static void refresh(Context context) {
		SharedPrefs.getInstance().put(context, "KEY_SDK_ENABLED",
				DeviceChecker.isSdkSupported() && ConfigChecker.isConfigReady(context));
	}
}
