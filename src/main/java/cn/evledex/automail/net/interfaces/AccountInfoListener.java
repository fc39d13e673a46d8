/*
 * Receives the account-info reply; missing fields arrive as null.
 */
package cn.evledex.automail.net.interfaces;

public interface AccountInfoListener {
	void onAccountInfo(boolean success, String errorCode, String desc, String passid, String mobilenumber,
			String emailaddress, String pwdKey);
}
