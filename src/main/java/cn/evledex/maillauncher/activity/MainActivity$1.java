package cn.evledex.maillauncher.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.evledex.maillauncher.session.SmsErrorCodes;
import cn.evledex.maillauncher.util.CountDownHelper;
import cn.evledex.maillauncher.util.Logger;
import cn.evledex.maillauncher.util.LoginPrefs;

import mail139.launcher.R;
import mail139.umcsdk.UMCSDK;

/**
 * Created without a Looper, so messages run on the creating thread's looper. All login UI updates
 * arrive here.
 */
class MainActivity$1 extends Handler {
    final MainActivity activity;

    MainActivity$1(MainActivity outer) {
        activity = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            // Captcha results posted by the captcha listener.
            case 9437185:
                activity.refreshVerifycode();
                break;
            case 9437186:
                Logger.info("test", "getPicture is failed");
                activity.setToDefault();
                break;
            case 65537: {
                activity.showLoginProgressDialog();
                break;
            }
            case 65538: {
                Logger.debug("test", "loginType: " + activity.loginType);
                LoginPrefs.setLoggedIn(false);
                activity.dismissLoginProgressDialog();
                activity.showLoginError(msg);
                break;
            }
            // A login error that requires a captcha. The captcha box is shown and a new image is
            // fetched before the message appears.
            case 65539: {
                activity.dismissLoginProgressDialog();
                activity.showVerifyPic(activity.loginType);
                activity.getVerifyCode(activity.loginType);
                activity.showLoginError(msg);
                break;
            }
            // Sent after the first login call succeeds. "SMSPWD" logs in with phone and SMS code;
            // any other type uses account and password.
            case 65540: {
                activity.stopLightService();
                if("SMSPWD".equals(activity.loginType)) {
                    activity.mLoginUtilDisp.login(activity.phoneNumberAccount, activity.smsCode);
                } else {
                    activity.mLoginUtilDisp.login(activity.account, activity.password);
                }
                break;
            }
            // Login info is saved before the flow is finished.
            case 65541:
                activity.saveLoginSuccessInfo();
                activity.clearNotification();
                activity.dismissLoginProgressDialog();
                activity.startPEService();
                activity.mLoginUtilDisp.finishLogin(activity);
                break;
            case 131080:  {
                Logger.debug("test", "success mLoginWay: " + activity.loginType);
                activity.stopLightService();
                activity.clearNotification();
                // Preferences are written before finishAutoLogin, so later reads already see the
                // logged-in state.
                LoginPrefs.setLoginType(activity.loginType);
                LoginPrefs.setLoggedIn(true);
                LoginPrefs.setAutoLogin(true);

                activity.dismissLoginProgressDialog();
                activity.startPEService();
                activity.mLoginUtilDisp.finishAutoLogin();

                break;
            }
            case 131081: {
                LoginPrefs.setLoginType(activity.loginType);
                LoginPrefs.setLoggedIn(false);
                activity.isAutoLogin = false;
                activity.dismissLoginProgressDialog();
                // msg.obj must be non-null, or toString throws.
                String reason = msg.obj.toString();
                activity.showErrorMsg(reason);
            }
            break;
            case 131075:
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.cx_top_sms_msg), 0).show();
                break;
            case 131076:
                String smsValidCode = msg.obj.toString();
                Logger.debug("test", "短信验证码返回code： " + smsValidCode);
                // errorCodes needs at least three entries. The first match wins, and unknown codes
                // get the generic limit message.
                if (smsValidCode.equals(SmsErrorCodes.errorCodes.get(0))) {
                    activity.showErrorMsg(
                            activity.getResources().getString(R.string.cx_top_sms_limit2));
                } else if (smsValidCode.equals(SmsErrorCodes.errorCodes.get(1))) {
                    activity.showErrorMsg(activity.getResources().getString(R.string.cx_top_sms_error));
                } else if (smsValidCode.equals(SmsErrorCodes.errorCodes.get(2))) {
                    activity.showErrorMsg(activity.getResources().getString(R.string.cx_top_sms_limit));
                } else {
                    activity.showErrorMsg(activity.getResources().getString(R.string.cx_top_sms_limit1));
                }
                break;
            case 131078:
                // The old timer is cancelled first so two countdowns never drive the button.
                activity.cacelCountDown();

                // 60 * 1000 ms = 60 s in total, ticking every 1000 ms.
                activity.mCountDownTimer = new CountDownHelper(60 * 1000, 1000, activity.mCountDownTimerListener);
                activity.mCountDownTimer.start();
                break;

            case 196617: {
                // UMC logout runs only when an account is stored. The rest matches the auto-login
                // failure case.
                String account = LoginPrefs.getAccount();
                if(account != null) {
                    //注销掉UMC
                    UMCSDK.getInstance().logOut(activity, account);
                }
                LoginPrefs.setLoginType(activity.loginType);
                LoginPrefs.setLoggedIn(false);
                activity.isAutoLogin = false;
                activity.dismissLoginProgressDialog();
                String reason = msg.obj.toString();
                activity.showErrorMsg(reason);
                break;
            }
        }

        // Runs for every message, including unmatched ones.
        super.handleMessage(msg);
    }
}
