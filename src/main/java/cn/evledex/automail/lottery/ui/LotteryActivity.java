/*
 * Opens a lottery page only when the account check reports success and no earlier login. Any other
 * outcome posts a toast, and result code 210 also clears the saved account with blank values. Both
 * UI steps are handed to the main thread: the page load through runOnUiThread and the toast
 * through the Handler created in onCreate. Joining stores a flag and the join time before the page
 * loads.
 */
package cn.evledex.automail.lottery.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.evledex.automail.business.AccountManager;
import cn.evledex.automail.net.interfaces.LoginStatusListener;
import cn.evledex.automail.systemsetting.AccountPrefs;
import cn.evledex.automail.ui.activity.BaseActivity;
import cn.evledex.automail.utils.SharedPrefs;

/**
 * 抽奖活动页：确认帐号未配置过139邮箱后打开 "URL" 的页面；没有 "URL" 时（LOTTERY 广播）打开
 * SplashActivity 保存的分享地址 KEY_LOTTERY_SHARE_URL
 */
public class LotteryActivity extends BaseActivity {

	/**
	 * Static so the static handler and listener classes can reach them; each onCreate overwrites
	 * both with the newest instance.
	 */
	static Context context;
	static Handler handler;
	private WebView webView;
	private String url;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, LotteryActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new ConfiguredToastHandler();
		// The extra wins; the saved share address is read only when the intent has no "URL" extra,
		// and it may itself be null.
		url = getIntent().getStringExtra("URL");
		if (url == null) {
			url = SharedPrefs.getInstance().getString(this, "KEY_LOTTERY_SHARE_URL", null);
		}
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		AccountManager.getInstance().requestAccountInfo(this, new AccountStatusListener(this));
	}

	/** The user joins the lottery: the page opens and the join is saved. */
	void showLottery() {
		SharedPrefs.getInstance().put(this, "KEY_LOTTERY", true);
		SharedPrefs.getInstance().put(this, "KEY_LOTTERY_JOIN_TIME", System.currentTimeMillis());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With neither address present, the join is still saved but the WebView stays
				// blank.
				if (url != null) {
					webView.loadUrl(url);
				}
			}
		});
	}

	// 针对来源操作139邮箱的用户进行提示
	private static final class ConfiguredToastHandler extends Handler {
		ConfiguredToastHandler() {}

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(LotteryActivity.context, "您已配置过139邮箱", Toast.LENGTH_SHORT).show();
		}
	}

	private static class AccountStatusListener implements LoginStatusListener {
		final LotteryActivity activity;

		AccountStatusListener(final LotteryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoginStatus(boolean success, String resultCode, String error, boolean isLogin, boolean isUseEmailClient) {
			if (success && !isLogin) {
				activity.showLottery();
			} else {
				LotteryActivity.handler.sendEmptyMessage(0);

				if (!TextUtils.isEmpty(resultCode) && resultCode.equals("210")) {
					AccountPrefs.getInstance().saveAccount(LotteryActivity.context, "", "", "");
				}
			}

		}
	}
}
