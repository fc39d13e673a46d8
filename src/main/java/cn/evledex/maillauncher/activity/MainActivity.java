package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.evledex.automail.NativeMailActivationSDK;
import cn.evledex.automail.ui.floatingwindow.FloatWindowService;
import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.session.CaptchaLoader;
import cn.evledex.maillauncher.session.CookieStore;
import cn.evledex.maillauncher.session.LoginManager;
import cn.evledex.maillauncher.util.CountDownHelper;
import cn.evledex.maillauncher.util.LoginPrefs;
import cn.evledex.maillauncher.util.StringHelper;

import mail139.launcher.R;

/**
 * 登录页：帐号密码登录（"PWD"）或手机号短信验证码登录（"SMSPWD"），已登录过时自动登录。
 * Anonymous classes are avoided here: the numbered names belong to the pieces beside it.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    Handler handler;
    String loginType = "PWD";
    LoginManager mLoginUtilDisp;
    String account;
    String password;
    String phoneNumberAccount;
    String smsCode;
    boolean isAutoLogin;
    Button getSmsCode;
    CountDownHelper mCountDownTimer;
    CountDownHelper.CountDownListener mCountDownTimerListener;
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
        handler = new MainActivity$1(this);
        mCountDownTimerListener = new MainActivity$7(this);
        mLoginUtilDisp = new LoginManager(this, handler, new MainActivity$4(this));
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
        switchLoginWay(LoginPrefs.getLoginType());
        if (LoginPrefs.isAutoLogin() && !StringHelper.isEmpty(LoginPrefs.getAccount())) {
            isAutoLogin = true;
            handler.sendEmptyMessage(65537);
            mLoginUtilDisp.autoLogin();
        }
    }

    @Override
    protected void onDestroy() {
        cacelCountDown();
        dismissLoginProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.btn_get_sms_code) {
            String phone = phoneEdit.getText().toString().trim();
            if (StringHelper.isEmpty(phone)) {
                showErrorMsg("请输入手机号码");
            } else {
                mLoginUtilDisp.getSmsCode(phone);
            }
        } else if (id == R.id.img_verify_code) {
            getVerifyCode(loginType);
        } else if (id == R.id.tab_pwd_login) {
            switchLoginWay("PWD");
        } else if (id == R.id.tab_sms_login) {
            switchLoginWay("SMSPWD");
        }
    }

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
            password = passwordEdit.getText().toString();
            if (StringHelper.isEmpty(account) || StringHelper.isEmpty(password)) {
                showErrorMsg("请输入帐号和密码");
                return;
            }
            user = account;
            withVerifycode = accountLoginWithVerifycode;
            agentId = accountAgentid;
        }
        mLoginUtilDisp.agentId = withVerifycode ? agentId : null;
        mLoginUtilDisp.verifyCode = withVerifycode ? verifyCodeEdit.getText().toString().trim() : null;
        handler.sendEmptyMessage(65537);
        mLoginUtilDisp.getDispatchUrl(user, loginType);
    }

    private void switchLoginWay(String way) {
        loginType = way;
        boolean sms = "SMSPWD".equals(way);
        pwdLayout.setVisibility(sms ? View.GONE : View.VISIBLE);
        smsLayout.setVisibility(sms ? View.VISIBLE : View.GONE);
        boolean withVerifycode = sms ? smsLoginWithVerifycode : accountLoginWithVerifycode;
        verifyLayout.setVisibility(withVerifycode ? View.VISIBLE : View.GONE);
        refreshVerifycode();
        View shown = sms ? smsLayout : pwdLayout;
        shown.setAlpha(0f);
        shown.animate().alpha(1f).setDuration(200).setListener(new MainActivity$2(this));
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
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在登录...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    void dismissLoginProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void showLoginError(Message msg) {
        showErrorMsg(String.valueOf(msg.obj));
    }

    void showVerifyPic(String way) {
        if (way.equals(loginType)) {
            verifyLayout.setVisibility(View.VISIBLE);
        }
    }

    void getVerifyCode(String way) {
        CaptchaLoader.load(new MainActivity$5(this, way));
    }

    /** Login is done: the SDK's progress window is no longer needed. */
    void stopLightService() {
        FloatWindowService.closeFloatWindow(this);
    }

    void saveLoginSuccessInfo() {
        LoginPrefs.setAccount("SMSPWD".equals(loginType) ? phoneNumberAccount : account);
        LoginPrefs.setLoginType(loginType);
        LoginPrefs.setLoggedIn(true);
        LoginPrefs.setAutoLogin(true);
    }

    void clearNotification() {
        NativeMailActivationSDK.getInstance().clearConfigNotify(this);
    }

    /** Tells the SDK who logged in, so it binds the push uid. */
    void startPEService() {
        Intent intent = new Intent("com.mail139.launcher.USER_LOGIN");
        intent.setPackage(getPackageName());
        intent.putExtra("phoneNumber", CookieStore.getPushPhoneNumber());
        sendBroadcast(intent);
    }

    void showErrorMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    void cacelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    boolean isNeedVerifyCode(String errorCode) {
        return "FA_NEED_VERIFYCODE".equals(errorCode);
    }
}
