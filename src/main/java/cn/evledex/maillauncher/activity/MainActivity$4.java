package cn.evledex.maillauncher.activity;

import android.os.Message;

import cn.evledex.maillauncher.listener.LoginCallback;
import cn.evledex.maillauncher.session.LoginManager;
import cn.evledex.maillauncher.util.Logger;

class MainActivity$4 implements LoginCallback {
    final MainActivity activity;

    MainActivity$4(MainActivity outer) {
        activity = outer;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // The message is taken from the pool, and the error text rides in obj.
        Message msg = Message.obtain();
        msg.obj = errorMsg;
        // Captcha-required errors go to the captcha branch. All others go to the plain error
        // branch.
        if (activity.isNeedVerifyCode(errorCode)) {
            msg.what = 65539;
            activity.handler.sendMessage(msg);
        } else {
            msg.what = 65538;
            activity.handler.sendMessage(msg);
        }
    }

    @Override
    public void onSuccess(String responseData) {
        Logger.info("test", "LoginSuccess");
        activity.handler.sendEmptyMessage(65540);
        // The retry counter is reset only on success, after the next step is posted.
        LoginManager.retryCount = 0;
    }

}
