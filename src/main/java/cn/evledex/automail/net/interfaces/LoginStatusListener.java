package cn.evledex.automail.net.interfaces;

/**
 * The login record of the saved account: isLogin is true once the number has logged into the mail
 * service. Ending any other way than with the login record, it hears isLogin and
 * isUseEmailClient as false.
 */
public interface LoginStatusListener extends ExtraArgsListener {
	void onLoginStatus(boolean success, String rescode, String resMsg, boolean isLogin, boolean isUseEmailClient);

	@Override
	default void onExtra(boolean success, String errorCode, String desc) {
		onLoginStatus(success, errorCode, desc, false, false);
	}
}
