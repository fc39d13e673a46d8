package cn.evledex.automail.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {

	/**
	 * The SDK server's address; every request appends "&func=..." to it. The default is the
	 * stand-in server on this machine.
	 */
	public static String baseUrl = "http://localhost:8139/automail?v=1";

	/** A meta-data value of the application in the manifest, or null. */
	public static Object getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData != null ? info.metaData.get(key) : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
