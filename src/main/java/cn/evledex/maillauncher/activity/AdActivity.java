/*
 * Splash ad screen. A 5-second countdown starts at once, and when it ends or the skip label is
 * tapped, MainActivity opens and this screen finishes. In parallel a Volley request fetches the ad
 * from the session's server URL; its listener loads the image and makes it tappable, opening
 * linkUrl with a VIEW intent. Once the link has opened, the countdown is cancelled, so on
 * returning the user stays on the ad until they tap skip.
 */
package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.maillauncher.session.UserSession;
import cn.evledex.maillauncher.util.CountDownHelper;
import cn.evledex.maillauncher.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;

import mail139.launcher.R;

import org.json.JSONObject;

/**
 * 启动广告页：倒计时结束或点击跳过后进入登录页，点击广告打开广告链接
 */
public class AdActivity extends Activity implements CountDownHelper.CountDownListener, View.OnClickListener {

    String linkUrl;
    CountDownHelper countDown;
    TextView timeTextView;
    ImageView adImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        adImage = (ImageView) findViewById(R.id.img_ad);
        timeTextView = (TextView) findViewById(R.id.txt_skip);
        timeTextView.setOnClickListener(this);
        // 5 * 1000 ms in total with a 1000 ms step. The timer starts before the ad request, so a
        // failed or slow request does not hold the screen open.
        countDown = new CountDownHelper(5 * 1000, 1000, this);
        countDown.start();
        // A null body makes this a GET request. Both listeners are static nested classes that
        // reach the activity through a stored field.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(UserSession.serverUrl + "/ad", null,
                new AdResponseListener(this), new AdErrorListener(this)));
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
        // Cancelling first keeps onFinish from opening MainActivity a second time.
        countDown.cancel();
        openLogin();
    }

    private void openLogin() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the ad screen, so Back from the login page does not return here.
        finish();
    }

    private static class AdResponseListener implements Response.Listener<JSONObject> {
        final AdActivity activity;

        AdResponseListener(AdActivity outer) {
            activity = outer;
        }

        @Override
        public void onResponse(JSONObject response) {
            // The ad shows its picture; a tap on it opens the link.
            activity.linkUrl = response.optString("linkUrl");
            ImageLoader.getInstance().displayImage(response.optString("imageUrl"), activity.adImage);
            // The tap listener is attached only after a response, so before the ad arrives the
            // image does nothing on tap.
            activity.adImage.setOnClickListener(new AdClickListener(this));
        }
    }

    private static class AdClickListener implements View.OnClickListener {
        final AdResponseListener outer;

        AdClickListener(AdResponseListener listener) {
            outer = listener;
        }

        @Override
        public void onClick(View view) {
            try {

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(outer.activity.linkUrl);// 广告跳转页面
                intent.setData(uri);
                outer.activity.startActivity(intent);
                // The countdown is cancelled only after startActivity returns. Any exception, such as
                // no app handling the link, leaves the countdown and label unchanged.
                outer.activity.countDown.cancel();
                // No further ticks will overwrite the label, so it becomes a plain skip prompt.
                outer.activity.timeTextView.setText("跳过");
            } catch (Exception e) {

            }

        }
    }

    private static class AdErrorListener implements Response.ErrorListener {
        final AdActivity activity;

        AdErrorListener(AdActivity outer) {
            activity = outer;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network errors are only logged. Nothing else here reacts to them.
            Logger.debug("error", error.getMessage());
        }
    }
}
