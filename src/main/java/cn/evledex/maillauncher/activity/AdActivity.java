package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.maillauncher.session.UserSession;
import cn.evledex.maillauncher.util.CountDownHelper;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import mail139.launcher.R;

/**
 * 启动广告页：倒计时结束或点击跳过后进入登录页，点击广告打开广告链接
 */
public class AdActivity extends Activity implements CountDownHelper.CountDownListener, View.OnClickListener {

    String linkUrl;
    CountDownHelper mc;
    TextView timeTextView;
    ImageView adImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        adImage = (ImageView) findViewById(R.id.img_ad);
        timeTextView = (TextView) findViewById(R.id.txt_skip);
        timeTextView.setOnClickListener(this);
        mc = new CountDownHelper(5 * 1000, 1000, this);
        mc.start();
        Volley.newRequestQueue(this).add(new JsonObjectRequest(UserSession.serverUrl + "/ad", null,
                new AdActivity$1(this), new AdActivity$2(this)));
    }

    @Override
    public void onTick(long secondsUntilFinished) {
        timeTextView.setText(secondsUntilFinished + "s 跳过");
    }

    @Override
    public void onFinish() {
        openLogin();
    }

    /** Skip. */
    @Override
    public void onClick(View v) {
        mc.cancel();
        openLogin();
    }

    private void openLogin() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
