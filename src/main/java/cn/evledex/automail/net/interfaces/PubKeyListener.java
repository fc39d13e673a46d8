/*
 * Receives the public-key reply; a missing pk, keyToken or keyvs arrives as null.
 */
package cn.evledex.automail.net.interfaces;

public interface PubKeyListener {
	void onPubKey(boolean success, String errorCode, String desc, String pk, String keyToken, String keyvs);
}
