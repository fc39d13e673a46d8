package cn.evledex.maillauncher.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.richapm.agent.android.instrumentation.EventTrace;

class AdActivity$1$1 implements View.OnClickListener {
    final AdActivity$1 outer;

    AdActivity$1$1(AdActivity$1 listener) {
        outer = listener;
    }

    @Override
    public void onClick(View view) {
        // The click is traced first, so it is recorded even if the link cannot be opened.
        EventTrace.onClickEvent(view);
        try {

            Intent localIntent = new Intent();
            localIntent.setAction("android.intent.action.VIEW");
            Uri localUri = Uri.parse(outer.activity.linkUrl);// 广告跳转页面
            localIntent.setData(localUri);
            outer.activity.startActivity(localIntent);
            // The countdown is cancelled only after startActivity returns. Any exception, such as
            // no app handling the link, leaves the countdown and label unchanged.
            outer.activity.mc.cancel();
            outer.activity.timeTextView.setText("跳过");
        } catch (Exception e) {

        }

    }
}
