package cn.evledex.maillauncher.activity;

import cn.evledex.maillauncher.session.UserSession;

class AboutActivity$1 implements UserSession.SessionCallback {
    final AboutActivity activity;

    AboutActivity$1(AboutActivity outer) {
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
            return;
        } else {
            activity.mHandler.sendEmptyMessage(0x00020006);
            return;
        }
    }
}
