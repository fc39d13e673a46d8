/*
 * A lazily created singleton wraps one private SharedPreferences file named automail_sdk, so every
 * key shares one namespace. Each getter and put reopens that file through the caller's context.
 * Writes go through commit, which saves synchronously and blocks the calling thread until the disk
 * write ends.
 */
package cn.evledex.automail.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储，所有值保存在同一个文件中
 */
public class SharedPrefs {

	private static final String FILE = "automail_sdk";
	private static SharedPrefs instance;

	public static SharedPrefs getInstance() {
		if (instance == null) {
			instance = new SharedPrefs();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(Context context, String key) {
		// Missing keys read as false; the two-argument getLong likewise falls back to 0.
		return prefs(context).getBoolean(key, false);
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public long getLong(Context context, String key) {
		return prefs(context).getLong(key, 0);
	}

	public int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public void put(Context context, String key, String value) {
		// commit returns whether the write succeeded, and that result is not passed back to the
		// caller.
		prefs(context).edit().putString(key, value).commit();
	}

	public void put(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public void put(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
