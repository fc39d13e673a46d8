/*
 * Keeps two groups of values in SharedPrefs. The first is three prompt switches, read back
 * together as a Config snapshot with each one on by default. The second is the server's
 * auto-configuration reply, written field by field by saveConfig and then marked as saved.
 * AccountPrefs.updateSetting writes the switches by iterating SWITCHES.
 */
package cn.evledex.automail.systemsetting;

import android.content.Context;

import cn.evledex.automail.utils.SharedPrefs;

/**
 * 服务端下发的自动配置参数，及开机、换卡、通知三个提示开关
 */
public class AutoFillConfig {

	/**
	 * These names serve both as the JSON keys of updateSetting's data and as pref keys, so
	 * renaming one changes both.
	 */
	static final String KEY_POWER_ON = "powerOn";
	static final String KEY_CARD_CHANGE = "cardChange";
	static final String KEY_NOTIFY = "notify";
	/** The switches the SETTING broadcast sets; each is on until it is turned off. */
	static final String[] SWITCHES = { KEY_POWER_ON, KEY_CARD_CHANGE, KEY_NOTIFY };
	private static final String KEY_SAVED = "KEY_CONFIG_SAVED";
	/**
	 * Pref keys for saveConfig, in the order of its parameters: flags[i] is stored under FLAGS[i]
	 * and values[i] under VALUES[i]. Reordering one array without its matching local array files
	 * values under the wrong keys.
	 */
	private static final String[] FLAGS = { "permission", "notAutoConfig", "outerWebEnabled",
			"directlyLinkWebEnabled", "dialogEnabled" };
	private static final String[] VALUES = { "assocIcon", "directlyLinkDomains", "mailUnavailableWeb",
			"secondLoginPswIsUsualWeb", "abbreviationDomain", "maxLimitDomain" };

	private static AutoFillConfig instance;

	public static AutoFillConfig getInstance() {
		if (instance == null) {
			instance = new AutoFillConfig();
		}
		return instance;
	}

	/** The three switches as saved now. */
	public static class Config {
		private final boolean powerOnEnabled;
		private final boolean cardChangeEnabled;
		private final boolean notifyEnabled;

		Config(boolean powerOnEnabled, boolean cardChangeEnabled, boolean notifyEnabled) {
			this.powerOnEnabled = powerOnEnabled;
			this.cardChangeEnabled = cardChangeEnabled;
			this.notifyEnabled = notifyEnabled;
		}

		public boolean isPowerOnEnabled() {
			return powerOnEnabled;
		}

		public boolean isCardChangeEnabled() {
			return cardChangeEnabled;
		}

		public boolean isNotifyEnabled() {
			return notifyEnabled;
		}
	}

	public Config getConfig(Context context) {
		SharedPrefs prefs = SharedPrefs.getInstance();
		// Values are read once; the Config does not follow later changes, so callers read it again
		// after updateSetting.
		return new Config(prefs.getBoolean(context, KEY_POWER_ON, true),
				prefs.getBoolean(context, KEY_CARD_CHANGE, true), prefs.getBoolean(context, KEY_NOTIFY, true));
	}

	public void saveConfig(Context context, boolean permission, boolean notAutoConfig, boolean outerWebEnabled,
			boolean directlyLinkWebEnabled, boolean dialogEnabled, String assocIcon, String directlyLinkDomains,
			String mailUnavailableWeb, String secondLoginPswIsUsualWeb, String abbreviationDomain,
			String maxLimitDomain) {
		SharedPrefs prefs = SharedPrefs.getInstance();
		boolean[] flags = { permission, notAutoConfig, outerWebEnabled, directlyLinkWebEnabled, dialogEnabled };
		String[] values = { assocIcon, directlyLinkDomains, mailUnavailableWeb, secondLoginPswIsUsualWeb,
				abbreviationDomain, maxLimitDomain };
		for (int i = 0; i < FLAGS.length; i++) {
			prefs.put(context, FLAGS[i], flags[i]);
		}
		for (int i = 0; i < VALUES.length; i++) {
			prefs.put(context, VALUES[i], values[i]);
		}
		// Written after every field, so isSaved turns true only once a full reply has been put.
		prefs.put(context, KEY_SAVED, true);
	}

	public boolean isSaved(Context context) {
		return SharedPrefs.getInstance().getBoolean(context, KEY_SAVED);
	}
}
