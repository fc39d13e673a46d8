/*
 * Receives the hashed-password reply; missing fields arrive as null.
 */
package cn.evledex.automail.net.interfaces;

public interface HashedPasswordListener {
	void onHashedPassword(boolean success, String errorCode, String desc, String passid, String mobilenumber,
			String emailaddress, String twopwd, String ks);
}
