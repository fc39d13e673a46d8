/*
 * Reads and writes the application's private SharedPreferences files, chosen by file name. Getters
 * take the file first and setters take it last. Every setter commits at once, so the value is
 * written when the call returns. The application instance must exist before any call.
 */
package cn.evledex.maillauncher.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.maillauncher.MailLauncherApplication;

/**
 * 应用的 SharedPreferences 读写，按文件名区分
 */
public class PreferenceHelper {

	private static SharedPreferences prefs(String file) {
		return MailLauncherApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(String file, String key, String defValue) {
		return prefs(file).getString(key, defValue);
	}

	public static void putString(String key, String value, String file) {
		// commit writes synchronously and returns whether it succeeded; that result is not used
		// here.
		prefs(file).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String file, String key, boolean defValue) {
		return prefs(file).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value, String file) {
		prefs(file).edit().putBoolean(key, value).commit();
	}

	public static int getInt(String file, String key, int defValue) {
		return prefs(file).getInt(key, defValue);
	}

	public static void putInt(String key, int value, String file) {
		prefs(file).edit().putInt(key, value).commit();
	}

	/** Drops every key in the file; mode is the file's open mode. */
	public static void clear(String file, int mode) {
		// Unlike the other methods, this opens the file with the mode given; UserSession passes
		// Context.MODE_PRIVATE.
		MailLauncherApplication.getInstance().getSharedPreferences(file, mode).edit().clear().commit();
	}
}
