/*
 * Checks that the app asks the server for UAGetConfigArray on a screen-on broadcast but not on
 * screen-off.
 */
package cn.evledex.maillauncher.broadcastreceiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import mail139.launcher.AppTestBase;

import org.junit.Test;

public class ScreenStateBroadcastReceiverTest extends AppTestBase {

	@Test
	public void onlyScreenOnPullsMessages() throws InterruptedException {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// A request would go out off the main thread, so the short sleep gives a wrongly sent one
		// time to be recorded before the check.
		Thread.sleep(300);
		assertTrue(server.records("UAGetConfigArray").isEmpty());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		waitFor(() -> !server.records("UAGetConfigArray").isEmpty());
	}
}
