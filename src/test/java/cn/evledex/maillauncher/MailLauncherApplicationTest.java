/*
 * Checks what MailLauncherApplication.onCreate does with the "userSession" preferences. A saved
 * version other than the app's own wipes the stored data and resets the channel, while a matching
 * version keeps both. The first test also checks that onCreate registers screenReceiver for
 * screen-on broadcasts and asks the server for config again.
 */
package cn.evledex.maillauncher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import cn.evledex.maillauncher.session.UserSession;

import mail139.launcher.AppTestBase;

import org.junit.Test;

public class MailLauncherApplicationTest extends AppTestBase {

	private SharedPreferences session() {
		return app.getSharedPreferences("userSession", 0);
	}

	@Test
	public void onCreateResetsDataOfOtherVersionAndStartsSdkAndScreenReceiver() {
		// The runner already created the app once, so the test first waits for that config
		// request. Counting the requests here lets the wait at the end prove that the second
		// onCreate sent another one.
		waitFor(() -> !server.records("UAGetConfig").isEmpty());
		int configs = server.records("UAGetConfig").size();
		session().edit().putString("version", "7").putString("stale", "x").putString("channelId", "9").commit();
		app.onCreate();
		assertEquals("1", UserSession.getSavedVersion());
		assertFalse(session().contains("stale"));
		assertEquals("2011101", UserSession.getChannelId());
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(
				r -> r.broadcastReceiver == app.screenReceiver && r.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)));
		waitFor(() -> server.records("UAGetConfig").size() > configs);
	}

	@Test
	public void sameVersionKeepsSavedDataAndChannel() {
		// No version is written here, so the saved version stays the one the app stored when it
		// started, and onCreate must leave both keys alone.
		session().edit().putString("stale", "x").putString("channelId", "9").commit();
		app.onCreate();
		assertTrue(session().contains("stale"));
		assertEquals("9", UserSession.getChannelId());
	}
}
