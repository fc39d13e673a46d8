/*
 * Shows the version code and, on a button tap, asks UserSession for an update check. The result
 * comes back through UpdateCheckCallback, which posts one of three message codes to a main-looper
 * Handler. handleMessage, with the activity as Handler.Callback, turns each code into the status
 * text. Going through the handler keeps the TextView updates on the main thread, whatever thread
 * the callback runs on.
 */
package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.evledex.maillauncher.session.UserSession;
import cn.evledex.maillauncher.util.PackageHelper;

import mail139.launcher.R;

/**
 * 关于页：显示版本，检查更新
 */
public class AboutActivity extends Activity implements Handler.Callback, View.OnClickListener {

    Handler mHandler;
    private TextView updateState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Bound to the main looper with this activity as its callback, so the codes posted by
        // UpdateCheckCallback reach handleMessage below.
        mHandler = new Handler(Looper.getMainLooper(), this);
        ((TextView) findViewById(R.id.txt_version)).setText("版本 " + PackageHelper.getInstance(this).getVersionCode());
        updateState = (TextView) findViewById(R.id.txt_update_state);
        findViewById(R.id.btn_check_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        updateState.setText("正在检查更新...");
        // The waiting text is set first; a posted result is handled only after onClick returns, so
        // its text replaces this one.
        UserSession.checkUpdate(this, new UpdateCheckCallback(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0x00020006:
                updateState.setText("已是最新版本");
                return true;
            case 0x00020007:
                updateState.setText("发现新版本，请前往应用商店更新");
                return true;
            case 0x00020008:
                updateState.setText("检查更新失败，请稍后再试");
                return true;
            default:
                // Returning false lets the Handler fall through to its own handleMessage for codes
                // not listed here.
                return false;
        }
    }

    private static class UpdateCheckCallback implements UserSession.SessionCallback {
        final AboutActivity activity;

        UpdateCheckCallback(AboutActivity outer) {
            activity = outer;
        }

        @Override
        public void fail() {
            activity.mHandler.sendEmptyMessage(0x00020008);
        }

        @Override
        public void update() {
            // Any update state other than -1 sends one message. Only -1 sends the other.
            if (-1 != UserSession.getUpdateState()) {
                activity.mHandler.sendEmptyMessage(0x00020007);
            } else {
                activity.mHandler.sendEmptyMessage(0x00020006);
            }
        }
    }
}
