package cn.evledex.automail.utils;

import android.content.Context;

import cn.evledex.automail.systemsetting.AutoFillConfig;

public class ConfigChecker {

	/** The app's source id in the manifest. */
	public static String getClientId(Context context) {
		return "" + ChannelUtils.getMetaData(context, "UMC_SOURCE_ID");
	}

	/** True once a config from the server has been saved. */
	public static boolean isConfigReady(Context context) {
		return AutoFillConfig.getInstance().isSaved(context);
	}
}
