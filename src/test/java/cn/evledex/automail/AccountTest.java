/*
 * Drives the SDK's account calls end to end and checks what lands in prefs and in the test
 * server's per-call records. It covers first-run setup, fetching and decrypting the account, the
 * rule for retrying the public-key request, and event reports. Results that arrive asynchronously
 * are awaited with waitFor polling instead of being assumed.
 */
package cn.evledex.automail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import cn.evledex.automail.business.AccountManager;
import cn.evledex.automail.service.AutoFillService;
import cn.evledex.automail.systemsetting.AccountPrefs;
import cn.evledex.automail.ui.activity.TransparentActivity;
import cn.evledex.automail.utils.ConfigChecker;
import cn.evledex.automail.utils.SharedPrefs;

import java.util.concurrent.atomic.AtomicReference;

import mail139.launcher.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The SDK's account, config and report calls against the server. */
public class AccountTest extends AppTestBase {

	@Test
	public void initOpensTheTransparentPageWhichSavesTheImsiAndRequestsTheConfig() {
		// Drains the activities already started, so the check below sees only what init starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		NativeMailActivationSDK.getInstance().init(app);
		assertTrue(nextStarted(TransparentActivity.class) != null);
		// Running the transparent page is what saves the IMSI and starts the config request; init
		// on its own only launches the page.
		Robolectric.buildActivity(TransparentActivity.class).setup();
		assertEquals(IMSI, AccountPrefs.getInstance().getSavedImsi(app));
		waitFor(() -> ConfigChecker.isConfigReady(app));
		waitFor(() -> nextStarted(AutoFillService.class) != null);
	}

	@Test
	public void requestAccountInfoSavesTheAccountAndThePasswordDecrypts() {
		AccountManager.getInstance().fetchAccount(app);
		waitFor(() -> !AccountManager.getInstance().isMobileEmpty(app));
		assertEquals(MOBILE, AccountManager.getInstance().getMobileNum(app));
		assertEquals(PASSWORD, AccountManager.getInstance().getDecryptedPwd(app));
	}

	@Test
	public void publicKeyIsRetriedOnBusyCodesAndOtherFailuresEndTheChain() {
		// One failure with code 212 leads to one retry, so two key requests reach the server
		// before the account is saved.
		server.failNext("UAGetPubKey", "212", 1);
		AccountManager.getInstance().fetchAccount(app);
		waitFor(() -> !AccountManager.getInstance().isMobileEmpty(app));
		assertEquals(2, server.records("UAGetPubKey").size());

		// Clears the saved account so that isMobileEmpty can show that a failed chain saves
		// nothing.
		AccountPrefs.getInstance().saveAccount(app, "", "", "");
		server.failNext("UAGetPubKey", "500", 1);
		AtomicReference<String> code = new AtomicReference<>();
		AccountManager.getInstance().requestAccountInfo(app, (success, errorCode, desc) -> code.set(errorCode));
		waitFor(() -> code.get() != null);
		assertEquals("500", code.get());
		// The 500 failure is not retried: it adds one key request, three in all, and the callback
		// receives that code.
		assertEquals(3, server.records("UAGetPubKey").size());
		assertTrue(AccountManager.getInstance().isMobileEmpty(app));
	}

	@Test
	public void reportsReachTheServerAndConfiguredMailEndsTheLottery() {
		// With the lottery flag set, reporting event 15 is expected to set the lottery state to 1
		// and broadcast the lottery action.
		SharedPrefs.getInstance().put(app, "KEY_LOTTERY", true);
		AccountManager.getInstance().reportEvent(app, 15);
		assertEquals(1, SharedPrefs.getInstance().getInt(app, "KEY_LOTTERY_STATE", 0));
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "cn.evledex.atuomail.action.LOTTERY".equals(i.getAction())));
		AccountManager.getInstance().reportError(app, 1, "brand");
		AccountManager.getInstance().reportActivityEvent(app, 3);
		// Waits only for the activity log. The asserts below read the first record of each
		// report's call by its form field name.
		waitFor(() -> server.records("UAUploadActivityLog").size() == 1);
		assertEquals("15", server.records("UAUploadLog").get(0).get("eventid"));
		assertEquals("brand", server.records("UAUploadErr").get(0).get("errmsg"));
		assertEquals("3", server.records("UAUploadActivityLog").get(0).get("state"));
	}
}
