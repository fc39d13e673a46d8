/*
 * Told the outcome of an error upload, with only the common reply fields.
 */
package cn.evledex.automail.net.interfaces;

public interface SimpleResultListener {
	void onResult(boolean success, String errorCode, String desc);
}
