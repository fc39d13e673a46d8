/*
 * Told the outcome of either log upload, UAUploadLog or UAUploadActivityLog.
 */
package cn.evledex.automail.net.interfaces;

public interface ReplyListener {
	void onReply(boolean success, String errorCode, String desc);
}
