package cn.evledex.maillauncher.activity;

import android.support.v4.content.ContextCompat;

import cn.evledex.maillauncher.util.CountDownHelper;

import mail139.launcher.R;

class MainActivity$7 implements CountDownHelper.CountDownListener {
    final MainActivity activity;

    MainActivity$7(MainActivity outer) {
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
