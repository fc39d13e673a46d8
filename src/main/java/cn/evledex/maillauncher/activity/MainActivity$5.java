package cn.evledex.maillauncher.activity;

import android.graphics.Bitmap;

import cn.evledex.maillauncher.session.CaptchaLoader;
import cn.evledex.maillauncher.util.Logger;

class MainActivity$5 implements CaptchaLoader.CaptchaListener {
    final MainActivity activity;
    final String loginWay;

    MainActivity$5(MainActivity outer, String way) {
        activity = outer;
        loginWay = way;
    }

    @Override
    public void onError(String errorMsg) {
        // A failure makes the handler reset the captcha view to its default.
        activity.handler.sendEmptyMessage(9437186);
        Logger.info("test", "errorMsg:" + errorMsg);
    }

    @Override
    public void onSuccess(String aId, Bitmap verifyyPic) {
        // "PWD" and "SMSPWD" keep separate agent ids, pictures and flags, so each login way holds
        // its own captcha. Any other way stores nothing but still triggers a refresh.
        if ("PWD".equals(loginWay)) {
            activity.accountAgentid = aId;
            activity.accountVerifyPic = verifyyPic;
            activity.accountLoginWithVerifycode = true;
        } else if ("SMSPWD".equals(loginWay)) {
            activity.smsAgentId = aId;
            activity.smsVerifyPic = verifyyPic;
            activity.smsLoginWithVerifycode = true;
        }
        activity.handler.sendEmptyMessage(9437185);
        Logger.info("test", "agentid:" + aId);
    }
}
