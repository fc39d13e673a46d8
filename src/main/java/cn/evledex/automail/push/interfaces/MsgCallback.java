package cn.evledex.automail.push.interfaces;

/**
 * Told of each pulled message; true means it is handled and skips the default dispatch.
 */
public interface MsgCallback {
	boolean onHandleMessage(String type, String msg);
}
