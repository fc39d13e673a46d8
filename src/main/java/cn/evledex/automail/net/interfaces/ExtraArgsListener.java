package cn.evledex.automail.net.interfaces;

/**
 * Told when a request chain ends.
 */
public interface ExtraArgsListener {
	void onExtra(boolean success, String errorCode, String desc);
}
