/*
 * Creates one shared helper on first use and reads the app's versionCode through the package
 * manager.
 */
package cn.evledex.maillauncher.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageHelper {

	private static PackageHelper instance;
	private final Context context;

	private PackageHelper(Context context) {
		// Keeps the application context rather than the caller's, so the singleton holds no
		// activity.
		this.context = context.getApplicationContext();
	}

	public static PackageHelper getInstance(Context context) {
		// Only the first call's context is used; later calls get the same instance back.
		if (instance == null) {
			instance = new PackageHelper(context);
		}
		return instance;
	}

	/** The manifest's versionCode, 0 when it can't be read. */
	public int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
