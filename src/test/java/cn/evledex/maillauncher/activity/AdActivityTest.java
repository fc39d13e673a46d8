/*
 * Tests the ad screen. Once the ad loads, tapping the image opens its link as a view intent, and
 * the countdown label turns into a plain skip button that moves on only when tapped. If the ad
 * can't load, the image gets no click listener, and the 5 s countdown still opens MainActivity and
 * finishes the screen.
 */
package cn.evledex.maillauncher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.evledex.maillauncher.session.UserSession;

import java.time.Duration;

import mail139.launcher.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AdActivityTest extends AppTestBase {

	@Before
	public void forgetStarts() {
		// Drops activity starts recorded before the test, so the first start read afterwards
		// belongs to this ad screen.
		shadowOf(app).clearNextStartedActivities();
	}

	/**
	 * The ad screen's way out is MainActivity. The screen must also finish, so back doesn't return
	 * to the ad.
	 */
	private static void opensLogin(AdActivity ad) {
		Intent next = shadowOf(ad).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void adClickOpensLinkAndSkipOpensLogin() {
		AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
		// The click listener is set only after the ad image has loaded off the main thread, so the
		// test waits for it.
		waitFor(() -> ad.adImage.hasOnClickListeners());
		ad.adImage.performClick();
		Intent link = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://localhost:8139/mail/adpage", link.getDataString());
		assertEquals("跳过", ad.timeTextView.getText().toString());
		// Six seconds of looper time is past the 5 s countdown. Since the ad was clicked, the
		// countdown must start nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(ad).getNextStartedActivity());
		ad.timeTextView.performClick();
		opensLogin(ad);
	}

	@Test
	public void adLoadErrorLeavesAdDeadButCountdownOpensLogin() {
		String url = UserSession.serverUrl;
		// Nothing listens on port 1 of localhost, so the ad request fails and the error is logged
		// under the "error" tag, which the next wait looks for.
		UserSession.serverUrl = "http://localhost:1/mail";
		try {
			AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
			waitFor(() -> !ShadowLog.getLogsForTag("error").isEmpty());
			assertFalse(ad.adImage.hasOnClickListeners());
			assertEquals("5s 跳过", ad.timeTextView.getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			opensLogin(ad);
		} finally {
			// UserSession.serverUrl is static, so it is restored even when an assertion fails;
			// otherwise later tests would keep hitting the dead port.
			UserSession.serverUrl = url;
		}
	}
}
