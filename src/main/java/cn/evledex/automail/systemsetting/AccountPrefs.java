/*
 * Names the SharedPrefs keys for the saved account, IMSI, prompt flags and message-pull state.
 * Getters that pass a default make a fresh install read empty strings for the account and IMSI,
 * "0" as the pool id, 1 as the pull rate and the notify flag as on.
 */
package cn.evledex.automail.systemsetting;

import android.content.Context;

import cn.evledex.automail.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 保存的帐号、IMSI、提示标记和消息拉取状态
 */
public class AccountPrefs {

	private static final String KEY_IMSI = "KEY_IMSI";
	private static final String KEY_MOBILE_NUM = "KEY_MOBILE_NUM";
	private static final String KEY_ENCRYPTED_PWD = "KEY_ENCRYPTED_PWD";
	private static final String KEY_PWD_KEY = "KEY_PWD_KEY";
	private static final String KEY_ALERT_SHOWN = "KEY_ALERT_SHOWN";
	private static final String KEY_NOTIFY_FLAG = "KEY_NOTIFY_FLAG";
	private static final String KEY_PULL_RATE = "KEY_PULL_RATE";
	private static final String KEY_LAST_POOL_ID = "KEY_LAST_POOL_ID";
	private static final String KEY_LAST_PULL_TIME = "KEY_LAST_PULL_TIME";

	private static AccountPrefs instance;

	public static AccountPrefs getInstance() {
		// Created on first call and then reused; it holds no state of its own, and every value
		// lives in SharedPrefs.
		if (instance == null) {
			instance = new AccountPrefs();
		}
		return instance;
	}

	private SharedPrefs prefs() {
		return SharedPrefs.getInstance();
	}

	public String getSavedImsi(Context context) {
		return prefs().getString(context, KEY_IMSI, "");
	}

	public void saveImsi(Context context, String imsi) {
		prefs().put(context, KEY_IMSI, imsi);
	}

	/** Blank values clear the saved account. The number goes last: once it reads, the rest does. */
	public void saveAccount(Context context, String mobileNum, String pwd, String pwdKey) {
		prefs().put(context, KEY_ENCRYPTED_PWD, pwd);
		prefs().put(context, KEY_PWD_KEY, pwdKey);
		prefs().put(context, KEY_MOBILE_NUM, mobileNum);
	}

	public String readMobileNum(Context context) {
		return prefs().getString(context, KEY_MOBILE_NUM, "");
	}

	public String readEncryptedPwd(Context context) {
		return prefs().getString(context, KEY_ENCRYPTED_PWD, "");
	}

	public String readPwdKey(Context context) {
		return prefs().getString(context, KEY_PWD_KEY, "");
	}

	public boolean isAlertShown(Context context) {
		return prefs().getBoolean(context, KEY_ALERT_SHOWN);
	}

	public void setAlertShown(Context context) {
		prefs().put(context, KEY_ALERT_SHOWN, true);
	}

	/** On until something turns it off. */
	public boolean isNotifyShown(Context context) {
		return prefs().getBoolean(context, KEY_NOTIFY_FLAG, true);
	}

	public void setNotifyFlag(Context context, boolean flag) {
		prefs().put(context, KEY_NOTIFY_FLAG, flag);
	}

	/** Every how many eligible pulls a fetch happens; 1 by default. */
	public int getPullRate(Context context) {
		return prefs().getInt(context, KEY_PULL_RATE, 1);
	}

	public void setPullRate(Context context, int rate) {
		prefs().putInt(context, KEY_PULL_RATE, rate);
	}

	public String getLastPoolId(Context context) {
		// The "0" default is what getConfigArray sends as poolid before any id has been saved.
		return prefs().getString(context, KEY_LAST_POOL_ID, "0");
	}

	public void setLastPoolId(Context context, String poolId) {
		prefs().put(context, KEY_LAST_POOL_ID, poolId);
	}

	public long getLastPullTime(Context context) {
		return prefs().getLong(context, KEY_LAST_PULL_TIME);
	}

	/**
	 * Applies the SETTING broadcast's Data, a JSON object whose "powerOn", "cardChange" and
	 * "notify" booleans turn AutoFillConfig's switches on or off. Missing keys are left alone.
	 */
	public void updateSetting(Context context, String data) {
		try {
			JSONObject setting = new JSONObject(data);
			// AutoFillConfig.getConfig reads these same key names, so each write changes the
			// switch it reports; e.g. {"powerOn":false} turns off only powerOn.
			for (String key : AutoFillConfig.SWITCHES) {
				if (setting.has(key)) {
					// getBoolean throws on a value that isn't a boolean or "true"/"false" text.
					// The loop then stops, keeping switches written earlier in SWITCHES order and
					// skipping later ones.
					prefs().put(context, key, setting.getBoolean(key));
				}
			}
		} catch (JSONException e) {
			// Text that isn't a JSON object lands here too, and then nothing is written.
			e.printStackTrace();
		}
	}
}
