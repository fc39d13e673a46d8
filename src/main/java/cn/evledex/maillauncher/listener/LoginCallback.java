/*
 * Reports a login step's result: the reply data on success, or an error code and message.
 */
package cn.evledex.maillauncher.listener;

public interface LoginCallback {
	void onSuccess(String responseData);

	void onError(String errorCode, String errorMsg);
}
