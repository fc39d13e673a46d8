/*
 * Static accessors that read and write session values such as the cookie, sid, uin and push phone
 * number in one preference group named by COOKIE_CONFIG, through PreferenceHelper. Getters pass
 * the group first and the key second. Setters pass the key, then the value, then the group. Values
 * kept per user or per account are stored under a fixed prefix with the user or account string
 * appended. clearConfig drops the whole group at once.
 */
package cn.evledex.maillauncher.session;

import android.content.Context;

import cn.evledex.maillauncher.util.PreferenceHelper;

public class CookieStore {

	/**
	 * Name of the single preference group that every accessor below reads or writes, and that
	 * clearConfig empties as a whole.
	 */
	private static final String COOKIE_CONFIG = "cookieConfig";
	/**
	 * Also a prefix: setUin writes under this bare key, while getUinValue and setUinValue append
	 * the user string, so setUin and the per-user pair use different keys.
	 */
	private static final String KEY_UIN = "uin_";
	private static final String KEY_COOKIE = "cookie";
	private static final String KEY_SID = "sid";
	private static final String KEY_PASSID = "passid";
	private static final String KEY_RMKEY = "rmkey";
	private static final String KEY_ARTIFACT = "artifact";
	private static final String KEY_MID = "mid";
	private static final String KEY_SKIN = "skin";
	private static final String KEY_UID = "uid";
	private static final String KEY_PARTID = "partid ";
	private static final String KEY_OS_SSO_SID = "os_sso_sid";
	private static final String KEY_USERDATA = "userdata";
	/**
	 * Also a prefix: setPushPhoneNumberFor and getPushPhoneNumberFor append the account, keeping
	 * one number per account beside the unsuffixed one.
	 */
	private static final String KEY_USER_PUSH_NUMBER = "user_push_phone_number";

	/**
	 * Each getter passes an empty string as the last argument, and argument order differs from the
	 * setters (group, key versus key, value, group), so keep both orders when adding an entry.
	 */
	public static final String getCookie() {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_COOKIE, "");
	}

	public static final void setCookie(String cookie) {
		PreferenceHelper.putString(KEY_COOKIE, cookie, COOKIE_CONFIG);
	}

	public static final void setUin(String uin) {
		PreferenceHelper.putString(KEY_UIN, uin, COOKIE_CONFIG);
	}

	/**
	 * The key is the prefix plus user; for user "abc" this reads "uin_abc".
	 */
	public static final String getUinValue(String user) {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_UIN + user, "");
	}

	public static final void setUinValue(String user, String uin) {
		PreferenceHelper.putString(KEY_UIN + user, uin, COOKIE_CONFIG);
	}

	public static final String getSid() {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_SID, "");
	}

	public static final void setSid(String sid) {
		PreferenceHelper.putString(KEY_SID, sid, COOKIE_CONFIG);
	}

	public static final String getPassid() {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_PASSID, "");
	}

	public static final void setPassid(String passid) {
		PreferenceHelper.putString(KEY_PASSID, passid, COOKIE_CONFIG);
	}

	public static final String getRmkey() {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_RMKEY, "");
	}

	public static final void setRmkey(String rmkey) {
		PreferenceHelper.putString(KEY_RMKEY, rmkey, COOKIE_CONFIG);
	}

	public static final void setArtifact(String artifact) {
		PreferenceHelper.putString(KEY_ARTIFACT, artifact, COOKIE_CONFIG);
	}

	public static final String getMid() {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_MID, "");
	}

	public static final void setMid(String mid) {
		PreferenceHelper.putString(KEY_MID, mid, COOKIE_CONFIG);
	}

	public static final String getSkin() {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_SKIN, "");
	}

	public static final void setSkin(String skin) {
		PreferenceHelper.putString(KEY_SKIN, skin, COOKIE_CONFIG);
	}

	public static final String getUid() {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_UID, "");
	}

	public static final void setUid(String uid) {
		PreferenceHelper.putString(KEY_UID, uid, COOKIE_CONFIG);
	}

	public static final String getPartid() {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_PARTID, "");
	}

	public static final void setPartid(String partid) {
		PreferenceHelper.putString(KEY_PARTID, partid, COOKIE_CONFIG);
	}

	public static final String getOsSsoSid() {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_OS_SSO_SID, "");
	}

	public static final void setOsSsoSid(String osSsoSid) {
		PreferenceHelper.putString(KEY_OS_SSO_SID, osSsoSid, COOKIE_CONFIG);
	}

	public static final String getUserdata() {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_USERDATA, "");
	}

	public static final void setUserdata(String userdata) {
		PreferenceHelper.putString(KEY_USERDATA, userdata, COOKIE_CONFIG);
	}

	public static final String getPushPhoneNumber() {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_USER_PUSH_NUMBER,
				"");
	}

	public static final void setPushPhoneNumber(String number) {
		PreferenceHelper.putString(KEY_USER_PUSH_NUMBER, number, COOKIE_CONFIG);
	}

	/**
	 * For account "abc" the value goes under "user_push_phone_number" followed by "abc"; the
	 * unsuffixed key written by setPushPhoneNumber is left untouched.
	 */
	public static final void setPushPhoneNumberFor(String account, String number) {
		PreferenceHelper.putString(KEY_USER_PUSH_NUMBER + account, number,
				COOKIE_CONFIG);
	}

	public static final String getPushPhoneNumberFor(String account) {
		return PreferenceHelper.getString(COOKIE_CONFIG, KEY_USER_PUSH_NUMBER
				+ account, "");
	}

	/**
	 * Clears the whole COOKIE_CONFIG group with Context.MODE_PRIVATE, removing every key above,
	 * including all per-user uin and per-account push entries.
	 */
	public static final void clearConfig() {
		PreferenceHelper.clear(COOKIE_CONFIG, Context.MODE_PRIVATE);
	}

}
