/*
 * Keeps the login state in the "loginPrefs" preference file through PreferenceHelper: the account,
 * the login type, whether the user is logged in, and whether to log in automatically. Each setter
 * writes at once, and each getter falls back to a default when the key was never stored.
 */
package cn.evledex.maillauncher.util;

/**
 * 登录状态：帐号、登录方式、是否已登录、是否自动登录
 */
public class LoginPrefs {

	private static final String FILE = "loginPrefs";

	public static String getAccount() {
		// Null until an account is stored; LoginManager stores it after a successful login.
		return PreferenceHelper.getString(FILE, "account", null);
	}

	public static void setAccount(String account) {
		PreferenceHelper.putString("account", account, FILE);
	}

	public static String getLoginType() {
		// Defaults to "PWD", the same type LoginManager starts with.
		return PreferenceHelper.getString(FILE, "loginType", "PWD");
	}

	public static void setLoginType(String loginType) {
		PreferenceHelper.putString("loginType", loginType, FILE);
	}

	public static boolean isLoggedIn() {
		// False until set, so a fresh install counts as logged out.
		return PreferenceHelper.getBoolean(FILE, "loggedIn", false);
	}

	public static void setLoggedIn(boolean loggedIn) {
		PreferenceHelper.putBoolean("loggedIn", loggedIn, FILE);
	}

	public static boolean isAutoLogin() {
		return PreferenceHelper.getBoolean(FILE, "autoLogin", false);
	}

	public static void setAutoLogin(boolean autoLogin) {
		PreferenceHelper.putBoolean("autoLogin", autoLogin, FILE);
	}
}
