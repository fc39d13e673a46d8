/*
 * Entry activity opened with a data uri: it saves the uri's shareurl parameter to shared
 * preferences and, when an activityurl parameter is present, opens LotteryActivity with it and
 * closes itself.
 */
package cn.evledex.automail.lottery.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.automail.ui.activity.BaseActivity;
import cn.evledex.automail.utils.SharedPrefs;

/**
 * 抽奖活动统一入口
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        Log.i("info",String.valueOf(uri));
        // Without a uri nothing is done and this activity stays open.
        if (uri != null) {
            String shareUrl = uri.getQueryParameter("shareurl");

            // An empty or absent shareurl leaves any previously saved value in place.
            if (!TextUtils.isEmpty(shareUrl)) {
                SharedPrefs.getInstance().put(this, "KEY_LOTTERY_SHARE_URL", shareUrl);
            }
            //获取到抽奖连接
            String lotteryUrl = uri.getQueryParameter("activityurl");
            Log.i("info","share url is "+shareUrl+", lottery url is "+lotteryUrl);
            // Without activityurl the activity never finishes, so it remains on screen.
            if (!TextUtils.isEmpty(lotteryUrl)) {
                openLottery(lotteryUrl);
            }
        }
    }

    private void openLottery(String url) {
        Intent intent = LotteryActivity.createIntent(this);
        intent.putExtra("URL", url);
        startActivity(intent);
        // Closing this screen means Back from the lottery page does not return here.
        finish();
    }
}
