/*
 * Follows the lottery flow. A deep link through SplashActivity saves the share address and opens
 * LotteryActivity with the lottery address; the page records the join time and loads that address.
 * A later event report opens the page again, this time on the share address. The second test
 * expects a logged-in user to get a toast instead, with no lottery flag set.
 */
package cn.evledex.automail.lottery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import cn.evledex.automail.business.AccountManager;
import cn.evledex.automail.utils.SharedPrefs;

import mail139.launcher.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LotteryTest extends AppTestBase {

	@Test
	public void deepLinkOpensTheLotteryPageAndConfiguredMailOpensTheSharePage() {
		// Both addresses are URL-encoded query values. The splash page is expected to store
		// shareurl and pass activityurl on as the URL extra.
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("mail139launcher://lottery?shareurl=http%3A%2F%2Fs%2Fshare&activityurl=http%3A%2F%2Fs%2Flottery"));
		link.setPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				app.getPackageManager().resolveActivity(link, 0) != null ? link : null).setup().get();
		assertEquals("http://s/share", SharedPrefs.getInstance().getString(app, "KEY_LOTTERY_SHARE_URL", null));
		Intent lottery = shadowOf(splash).getNextStartedActivity();
		assertEquals("http://s/lottery", lottery.getStringExtra("URL"));
		assertTrue(splash.isFinishing());

		LotteryActivity page = Robolectric.buildActivity(LotteryActivity.class, lottery).setup().get();
		waitFor(() -> SharedPrefs.getInstance().getBoolean(app, "KEY_LOTTERY"));
		waitFor(() -> "http://s/lottery".equals(shadowOf(webView(page)).getLastLoadedUrl()));
		assertTrue(SharedPrefs.getInstance().getLong(app, "KEY_LOTTERY_JOIN_TIME") > 0);

		// Reporting event 15 with the lottery flag set is expected to start the page without a URL
		// extra, and the page then loads the saved share address.
		AccountManager.getInstance().reportEvent(app, 15);
		shadowOf(Looper.getMainLooper()).idle();
		Intent broadcastPage = nextStarted(LotteryActivity.class);
		assertNull(broadcastPage.getStringExtra("URL"));
		LotteryActivity shared = Robolectric.buildActivity(LotteryActivity.class, broadcastPage).setup().get();
		waitFor(() -> "http://s/share".equals(shadowOf(webView(shared)).getLastLoadedUrl()));
	}

	/**
	 * The page's WebView is the first child of its content view.
	 */
	private static WebView webView(LotteryActivity page) {
		return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void configuredUserIsToldInsteadOfJoining() {
		server.setLoggedIn(MOBILE, true);
		Robolectric.buildActivity(LotteryActivity.class, LotteryActivity.createIntent(app).putExtra("URL", "http://s/l")).setup();
		waitFor(() -> "您已配置过139邮箱".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!SharedPrefs.getInstance().getBoolean(app, "KEY_LOTTERY"));
	}
}
