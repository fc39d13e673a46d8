/*
 * Drives the about screen's check-update button three times against the server. The first press
 * runs while the server's latest version matches the app, the second after the latest is raised to
 * 2, and the third with the next update request failing. The state text is checked after each
 * reply.
 */
package cn.evledex.maillauncher.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import mail139.launcher.AppTestBase;
import mail139.launcher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTestBase {

	@Test
	public void checkUpdateShowsLatestNewerAndFailure() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView state = about.findViewById(R.id.txt_update_state);
		View check = about.findViewById(R.id.btn_check_update);
		check.performClick();
		waitFor(() -> "已是最新版本".contentEquals(state.getText()));
		// The first recorded update request must carry the app's version code as "1".
		assertEquals("1", server.records("/mail/update").get(0).get("versionCode"));
		server.setLatestVersion(2);
		check.performClick();
		waitFor(() -> "发现新版本，请前往应用商店更新".contentEquals(state.getText()));
		server.failNext("/mail/update", "FA_DOWN", 1);
		check.performClick();
		waitFor(() -> "检查更新失败，请稍后再试".contentEquals(state.getText()));
	}
}
