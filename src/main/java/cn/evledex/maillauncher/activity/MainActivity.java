/*
 * Login screen with two ways: account and password ("PWD"), or phone and SMS code ("SMSPWD"). Each
 * way keeps its own captcha agent id, picture and flag. Input is read in login and handed to
 * LoginManager. Results come back through LoginResultCallback and CaptchaResultListener as integer
 * codes posted to LoginHandler, which drives the progress dialog, error toasts, the second login
 * call (65540), saving the login (65541) and the 60-second SMS wait (131078). When auto-login is
 * stored, onCreate starts LoginManager.autoLogin instead of waiting for the form; codes 131080 and
 * 131081 handle auto-login success and failure.
 */
package cn.evledex.maillauncher.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.evledex.automail.NativeMailActivationSDK;
import cn.evledex.automail.ui.floatingwindow.FloatWindowService;
import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.listener.LoginCallback;
import cn.evledex.maillauncher.session.CaptchaLoader;
import cn.evledex.maillauncher.session.CookieStore;
import cn.evledex.maillauncher.session.LoginManager;
import cn.evledex.maillauncher.session.SmsErrorCodes;
import cn.evledex.maillauncher.util.CountDownHelper;
import cn.evledex.maillauncher.util.Logger;
import cn.evledex.maillauncher.util.LoginPrefs;
import cn.evledex.maillauncher.util.StringHelper;

import mail139.launcher.R;
import mail139.umcsdk.UMCSDK;

/**
 * 登录页：帐号密码登录（"PWD"）或手机号短信验证码登录（"SMSPWD"），已登录过时自动登录。
 */
public class MainActivity extends Activity implements View.OnClickListener {

    Handler handler;
    /**
     * Only "SMSPWD" selects the SMS path; any other value is treated as password login throughout.
     */
    String loginType = "PWD";
    LoginManager mLoginUtilDisp;
    /**
     * These are filled from the inputs in login and read again in handler case 65540 for the
     * second login call, so they must hold the same values between the two steps.
     */
    String account;
    String password;
    String phoneNumberAccount;
    String smsCode;
    /**
     * Set when onCreate starts an auto-login; the failure cases 131081 and 196617 clear it.
     */
    boolean isAutoLogin;
    Button getSmsCode;
    CountDownHelper mCountDownTimer;
    CountDownHelper.CountDownListener mCountDownTimerListener;
    /**
     * Captcha state for each way: the agent id and picture from the last successful captcha load,
     * and whether login must send a captcha. Only CaptchaResultListener sets the flags, and
     * nothing in this class clears them.
     */
    String accountAgentid;
    Bitmap accountVerifyPic;
    boolean accountLoginWithVerifycode;
    String smsAgentId;
    Bitmap smsVerifyPic;
    boolean smsLoginWithVerifycode;

    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText verifyCodeEdit;
    private ImageView verifyImage;
    private View pwdLayout;
    private View smsLayout;
    private View verifyLayout;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MailLauncherApplication.getInstance().addActivity(this);
        // The handler and listeners are built before LoginManager, which receives the handler and
        // the result callback.
        handler = new LoginHandler(this);
        mCountDownTimerListener = new SmsCountDownListener(this);
        mLoginUtilDisp = new LoginManager(this, handler, new LoginResultCallback(this));
        accountEdit = (EditText) findViewById(R.id.edit_account);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        smsCodeEdit = (EditText) findViewById(R.id.edit_sms_code);
        verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
        verifyImage = (ImageView) findViewById(R.id.img_verify_code);
        pwdLayout = findViewById(R.id.layout_pwd);
        smsLayout = findViewById(R.id.layout_sms);
        verifyLayout = findViewById(R.id.layout_verify);
        getSmsCode = (Button) findViewById(R.id.btn_get_sms_code);
        getSmsCode.setOnClickListener(this);
        verifyImage.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tab_pwd_login).setOnClickListener(this);
        findViewById(R.id.tab_sms_login).setOnClickListener(this);
        // Restores the last saved way; this also sets loginType before any click can read it.
        switchLoginWay(LoginPrefs.getLoginType());
        // Auto-login needs the stored flag and a non-empty saved account. The progress dialog is
        // requested through the handler before the request starts.
        if (LoginPrefs.isAutoLogin() && !StringHelper.isEmpty(LoginPrefs.getAccount())) {
            isAutoLogin = true;
            handler.sendEmptyMessage(65537);
            mLoginUtilDisp.autoLogin();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the SMS timer so its listener no longer touches this activity's button, and closes
        // the dialog before the window goes away.
        cancelCountDown();
        dismissLoginProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.btn_get_sms_code) {
            // An empty phone number, after trimming, is rejected here without any request.
            String phone = phoneEdit.getText().toString().trim();
            if (StringHelper.isEmpty(phone)) {
                showErrorMsg("请输入手机号码");
            } else {
                mLoginUtilDisp.getSmsCode(phone);
            }
        } else if (id == R.id.img_verify_code) {
            // Tapping the captcha picture loads a new one for the way now on screen.
            getVerifyCode(loginType);
        } else if (id == R.id.tab_pwd_login) {
            switchLoginWay("PWD");
        } else if (id == R.id.tab_sms_login) {
            switchLoginWay("SMSPWD");
        }
    }

    /**
     * Reads and checks the fields of the current way, then sets LoginManager's agentId and
     * verifyCode only when that way has needed a captcha, otherwise null. Example: after a captcha
     * loaded for "PWD", accountLoginWithVerifycode is true, so accountAgentid and the typed
     * captcha go out with the dispatch request.
     */
    private void login() {
        String user;
        boolean withVerifycode;
        String agentId;
        if ("SMSPWD".equals(loginType)) {
            phoneNumberAccount = phoneEdit.getText().toString().trim();
            smsCode = smsCodeEdit.getText().toString().trim();
            if (StringHelper.isEmpty(phoneNumberAccount) || StringHelper.isEmpty(smsCode)) {
                showErrorMsg("请输入手机号码和短信验证码");
                return;
            }
            user = phoneNumberAccount;
            withVerifycode = smsLoginWithVerifycode;
            agentId = smsAgentId;
        } else {
            account = accountEdit.getText().toString().trim();
            // Unlike the other fields, the password is not trimmed, so leading or trailing spaces
            // are kept.
            password = passwordEdit.getText().toString();
            // An empty account or password stops here, before the dialog or any request.
            if (StringHelper.isEmpty(account) || StringHelper.isEmpty(password)) {
                showErrorMsg("请输入帐号和密码");
                return;
            }
            user = account;
            withVerifycode = accountLoginWithVerifycode;
            agentId = accountAgentid;
        }
        // Both fields are overwritten on every attempt, so a captcha from the other way is not
        // carried into this request.
        mLoginUtilDisp.agentId = withVerifycode ? agentId : null;
        mLoginUtilDisp.verifyCode = withVerifycode ? verifyCodeEdit.getText().toString().trim() : null;
        // The dialog is shown before the request. The handler dismisses it on each error and on
        // the final success cases.
        handler.sendEmptyMessage(65537);
        mLoginUtilDisp.getDispatchUrl(user, loginType);
    }

    /**
     * Swaps the visible form and shows the captcha row only if the chosen way has needed a
     * captcha. The form now shown fades in over 200 ms.
     */
    private void switchLoginWay(String way) {
        loginType = way;
        boolean sms = "SMSPWD".equals(way);
        pwdLayout.setVisibility(sms ? View.GONE : View.VISIBLE);
        smsLayout.setVisibility(sms ? View.VISIBLE : View.GONE);
        boolean withVerifycode = sms ? smsLoginWithVerifycode : accountLoginWithVerifycode;
        verifyLayout.setVisibility(withVerifycode ? View.VISIBLE : View.GONE);
        // Shows the chosen way's stored picture, which is null if none has loaded yet.
        refreshVerifycode();
        View shown = sms ? smsLayout : pwdLayout;
        // Alpha is reset to 0 first, so the fade starts from invisible even when the same way is
        // chosen again.
        shown.setAlpha(0f);
        shown.animate().alpha(1f).setDuration(200).setListener(new SwitchAnimationListener(this));
    }

    /** Shows the captcha of the current login way. */
    void refreshVerifycode() {
        verifyImage.setImageBitmap("SMSPWD".equals(loginType) ? smsVerifyPic : accountVerifyPic);
    }

    /** The captcha could not be loaded: the box is emptied, tapping the image tries again. */
    void setToDefault() {
        verifyImage.setImageBitmap(null);
        verifyCodeEdit.setText("");
    }

    void showLoginProgressDialog() {
        // Built once and reused. It is not cancelable, so the user cannot dismiss it while a
        // request runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在登录...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    void dismissLoginProgressDialog() {
        // The guard makes a dismiss without a prior show do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void showLoginError(Message msg) {
        // String.valueOf turns a null obj into the text "null" instead of throwing.
        showErrorMsg(String.valueOf(msg.obj));
    }

    void showVerifyPic(String way) {
        // The captcha row is revealed only when the request came from the way still on screen;
        // this method never hides it.
        if (way.equals(loginType)) {
            verifyLayout.setVisibility(View.VISIBLE);
        }
    }

    void getVerifyCode(String way) {
        // The way is captured in the listener, so a reply that arrives after a tab switch is
        // stored for the way that asked.
        CaptchaLoader.load(new CaptchaResultListener(this, way));
    }

    /** Login is done: the SDK's progress window is no longer needed. */
    void stopLightService() {
        FloatWindowService.closeFloatWindow(this);
    }

    void saveLoginSuccessInfo() {
        // Saves the active way's account along with the way and the flags that let the next
        // onCreate auto-login.
        LoginPrefs.setAccount("SMSPWD".equals(loginType) ? phoneNumberAccount : account);
        LoginPrefs.setLoginType(loginType);
        LoginPrefs.setLoggedIn(true);
        LoginPrefs.setAutoLogin(true);
    }

    void clearNotification() {
        // Removes the SDK's config notification once the user is logged in.
        NativeMailActivationSDK.getInstance().clearConfigNotify(this);
    }

    /** Tells the SDK who logged in, so it binds the push uid. */
    void startPEService() {
        Intent intent = new Intent("com.mail139.launcher.USER_LOGIN");
        // Restricting the broadcast to this package keeps it from reaching other apps' receivers.
        intent.setPackage(getPackageName());
        intent.putExtra("phoneNumber", CookieStore.getPushPhoneNumber());
        sendBroadcast(intent);
    }

    void showErrorMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    boolean isNeedVerifyCode(String errorCode) {
        // Only this exact code routes an error to the captcha branch.
        return "FA_NEED_VERIFYCODE".equals(errorCode);
    }

    /**
     * Created without a Looper, so messages run on the creating thread's looper. All login UI updates
     * arrive here.
     */
    private static class LoginHandler extends Handler {
        final MainActivity activity;

        LoginHandler(MainActivity outer) {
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
                // Posted by onCreate and login before a request, so the dialog is shown from the
                // handler.
                case 65537: {
                    activity.showLoginProgressDialog();
                    break;
                }
                // Plain login failure: the logged-in flag is cleared before the error toast, so
                // the stored state no longer reports a login.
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
                    // finishLogin receives the activity and ends the flow after the login
                    // broadcast has gone out.
                    activity.mLoginUtilDisp.finishLogin(activity);
                    break;
                case 131080:  {
                    Logger.debug("test", "success mLoginWay: " + activity.loginType);
                    // Auto-login success skips saveLoginSuccessInfo, so the stored account stays
                    // as it was; only the way and the flags are rewritten.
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
                    // Auto-login failure: the flags are cleared and isAutoLogin reset, and the
                    // form stays up for a manual login.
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
                    // Shows a fixed resource string; msg.obj is not read here.
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.cx_top_sms_msg), Toast.LENGTH_SHORT).show();
                    break;
                case 131076:
                    // Expects the SMS error code as a string in obj.
                    String smsValidCode = msg.obj.toString();
                    Logger.debug("test", "短信验证码返回code： " + smsValidCode);
                    // errorCodes needs at least three entries. The first match wins, and unknown codes
                    // get the generic limit message.
                    if (smsValidCode.equals(SmsErrorCodes.errorCodes.get(0))) {
                        // Example: a code equal to errorCodes.get(1) shows cx_top_sms_error, while
                        // a code matching none of the three shows cx_top_sms_limit1.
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
                // Starts the resend wait on the SMS button.
                case 131078:
                    // The old timer is cancelled first so two countdowns never drive the button.
                    activity.cancelCountDown();

                    // 60 * 1000 ms = 60 s in total, ticking every 1000 ms.
                    activity.mCountDownTimer = new CountDownHelper(60 * 1000, 1000, activity.mCountDownTimerListener);
                    // Ticks then go to SmsCountDownListener, created once in onCreate and shared
                    // by every timer built here.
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

    /**
     * A new listener is set on each switch, replacing the previous one on that view's animator.
     */
    private static class SwitchAnimationListener extends AnimatorListenerAdapter {
        final MainActivity activity;

        SwitchAnimationListener(MainActivity outer) {
            activity = outer;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The end of the animation is only logged. No other code here waits on it.
            Logger.debug("test", "onAnimationEnd");
        }

    }

    /**
     * Turns LoginManager results into LoginHandler messages. The handler was created in onCreate,
     * so their handling runs on the main thread.
     */
    private static class LoginResultCallback implements LoginCallback {
        final MainActivity activity;

        LoginResultCallback(MainActivity outer) {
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
            // 65540 makes the handler run the second login call with the credentials stored by
            // login.
            activity.handler.sendEmptyMessage(65540);
            // The retry counter is reset only on success, after the next step is posted.
            LoginManager.retryCount = 0;
        }

    }

    /**
     * Carries the way that asked for the captcha, so the result lands in that way's fields.
     */
    private static class CaptchaResultListener implements CaptchaLoader.CaptchaListener {
        final MainActivity activity;
        final String loginWay;

        CaptchaResultListener(MainActivity outer, String way) {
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
        public void onSuccess(String aId, Bitmap verifyPic) {
            // "PWD" and "SMSPWD" keep separate agent ids, pictures and flags, so each login way holds
            // its own captcha. Any other way stores nothing but still triggers a refresh.
            if ("PWD".equals(loginWay)) {
                activity.accountAgentid = aId;
                activity.accountVerifyPic = verifyPic;
                activity.accountLoginWithVerifycode = true;
            } else if ("SMSPWD".equals(loginWay)) {
                activity.smsAgentId = aId;
                activity.smsVerifyPic = verifyPic;
                activity.smsLoginWithVerifycode = true;
            }
            // The refresh shows the picture for the way now on screen, which can differ from
            // loginWay after a tab switch.
            activity.handler.sendEmptyMessage(9437185);
            Logger.info("test", "agentid:" + aId);
        }
    }

    /**
     * Shared by every SMS timer created in handler case 131078; it changes only the getSmsCode
     * button.
     */
    private static class SmsCountDownListener implements CountDownHelper.CountDownListener {
        final MainActivity activity;

        SmsCountDownListener(MainActivity outer) {
            activity = outer;
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores the normal style and the retry label.
            activity.getSmsCode.setEnabled(true);
            activity.getSmsCode.setTextColor(ContextCompat.getColor(activity, R.color.login_title_color));
            activity.getSmsCode.setBackgroundResource(R.drawable.cx_selector_smscode);
            activity.getSmsCode.setText(activity.getResources().getString(R.string.cx_smscode_again));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and reapplies the waiting style, so state stays consistent
            // even if it was changed elsewhere.
            activity.getSmsCode.setEnabled(false);
            activity.getSmsCode.setTextColor(
                    ContextCompat.getColor(activity, R.color.cx_smscode_wait_color));
            activity.getSmsCode.setBackgroundResource(R.drawable.cx_smscode_bg);
            activity.getSmsCode.setText(millisUntilFinished + "秒后重试");
        }
    }
}
