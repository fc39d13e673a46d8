/*
 * Sends system and app broadcasts through the manifest-registered receiver and checks their
 * effects. It covers the boot and SIM-change dialogs, and keeping them from logged-in users and
 * from showing twice. It also covers the notification flags, the float window on ringing, the
 * setting switches, the lottery page, and binding the push uid with retries. An uploaded event is
 * detected by its eventid among the records of the UAUploadLog call.
 */
package cn.evledex.automail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.evledex.automail.lottery.ui.LotteryActivity;
import cn.evledex.automail.systemsetting.AccountPrefs;
import cn.evledex.automail.systemsetting.AutoFillConfig;
import cn.evledex.automail.ui.activity.AlertActivity;
import cn.evledex.automail.ui.activity.NativeMailActivationGuide;
import cn.evledex.automail.ui.floatingwindow.FloatWindowService;
import cn.evledex.automail.ui.widget.ScaleImageView;
import cn.evledex.automail.utils.SharedPrefs;

import java.util.List;
import java.util.Map;

import mail139.launcher.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Every branch of NativeMailActivationReceiver, sent as broadcasts through the manifest. */
public class ReceiverTest extends AppTestBase {

	/**
	 * Idling the main looper after sending runs the receiver before the test continues; any work
	 * it hands to other threads still needs waitFor.
	 */
	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Compares as strings because each record holds the sent form fields as text.
	 */
	private boolean uploaded(int eventId) {
		for (Map<String, String> r : server.records("UAUploadLog")) {
			if (("" + eventId).equals(r.get("eventid"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void bootShowsThePowerOnDialogForTheSameCard() {
		// Storing the current IMSI makes this a boot with an unchanged card, which the test
		// expects to end in the power-on dialog.
		AccountPrefs.getInstance().saveImsi(app, IMSI);
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> uploaded(1));
		waitFor(() -> nextStarted(AlertActivity.class) != null);
		assertEquals(MOBILE, AccountPrefs.getInstance().readMobileNum(app));
		assertTrue(AccountPrefs.getInstance().isAlertShown(app));
		// Confirming opens the guide, which shows the help picture.
		Robolectric.buildActivity(AlertActivity.class).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> uploaded(5));
		Intent guide = nextStarted(NativeMailActivationGuide.class);
		Activity page = Robolectric.buildActivity(NativeMailActivationGuide.class, guide).setup().get();
		// The guide's root view is expected to be the scalable help image.
		assertTrue(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0) instanceof ScaleImageView);
	}

	@Test
	public void simChangeSavesTheNewCardAndShowsTheCardChangeDialog() {
		// A different saved IMSI makes the broadcast count as a card change; the receiver is
		// expected to overwrite it with the current IMSI.
		AccountPrefs.getInstance().saveImsi(app, "460009999999999");
		send(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		assertEquals(IMSI, AccountPrefs.getInstance().getSavedImsi(app));
		waitFor(() -> uploaded(4));
		waitFor(() -> nextStarted(AlertActivity.class) != null);
		Activity alert = Robolectric.buildActivity(AlertActivity.class).setup().get();
		// Declining the dialog finishes the alert page and reports event 7.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alert.isFinishing());
		waitFor(() -> uploaded(7));
	}

	@Test
	public void dialogIsNotShownToALoggedInUserNorTwice() {
		// For a logged-in number the login check is made, but no alert is marked as shown.
		server.setLoggedIn(MOBILE, true);
		AccountPrefs.getInstance().saveImsi(app, IMSI);
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> server.records("UAPostLoginRecord").size() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AccountPrefs.getInstance().isAlertShown(app));
		// Once the alert is marked shown, both later broadcasts stop before any key request, so
		// the count stays at the single request from the first boot.
		AccountPrefs.getInstance().setAlertShown(app);
		server.setLoggedIn(MOBILE, false);
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		send(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		assertEquals(1, server.records("UAGetPubKey").size());
	}

	@Test
	public void notificationClearedAndNoRemindTurnTheNotifyFlagOff() {
		// Clearing the notification turns the notify flag off and uploads event 8.
		send(new Intent("auto_fill.intent.action.NOTIFICATION_CLEAR"));
		assertFalse(AccountPrefs.getInstance().isNotifyShown(app));
		waitFor(() -> uploaded(8));

		AccountPrefs.getInstance().setNotifyFlag(app, true);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Once the flag is on, showDownloadNotify posts one notification; the no-remind action
		// cancels it and also turns the flag off.
		NativeMailActivationSDK.getInstance().showDownloadNotify(app);
		assertEquals(1, shadowOf(manager).size());
		send(new Intent("auto_fill.intent.action.NOTIFICATION_NO_REMIND"));
		assertEquals(0, shadowOf(manager).size());
		assertFalse(AccountPrefs.getInstance().isNotifyShown(app));
		waitFor(() -> uploaded(12));
	}

	@Test
	public void ringingOpensTheFloatWindow() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the shadow call state to ringing before the broadcast is what makes the receiver
		// open the float window.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Intent service = nextStarted(FloatWindowService.class);
		assertEquals("open_float_window", service.getAction());
	}

	@Test
	public void settingTurnsTheSwitches() {
		// Data holds the switches as JSON; a key left out, such as the card-change one, is
		// expected to stay enabled.
		send(new Intent("cn.evledex.atuomail.action.SETTING").putExtra("Data", "{\"powerOn\":false,\"notify\":false}"));
		AutoFillConfig.Config config = AutoFillConfig.getInstance().getConfig(app);
		assertFalse(config.isPowerOnEnabled());
		assertTrue(config.isCardChangeEnabled());
		assertFalse(config.isNotifyEnabled());
	}

	@Test
	public void lotteryOpensTheLotteryPageWhichWithoutAShareAddressLoadsNothing() {
		// Without a saved share address, the page is expected to load no URL into its WebView.
		send(new Intent("cn.evledex.atuomail.action.LOTTERY"));
		LotteryActivity page = Robolectric.buildActivity(LotteryActivity.class, nextStarted(LotteryActivity.class)).setup().get();
		waitFor(() -> SharedPrefs.getInstance().getBoolean(app, "KEY_LOTTERY"));
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = page.findViewById(android.R.id.content);
		assertNull(shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void userLoginBindsThePushUidAndRetries() {
		// After two failures of the push-info call, the third attempt succeeds; it must carry the
		// logged-in number as uid along with the saved IMSI.
		server.failNext("UAGetPnsInfo", "500", 2);
		send(new Intent("com.mail139.launcher.USER_LOGIN").putExtra("phoneNumber", MOBILE));
		waitFor(() -> server.records("UAGetPnsInfo").size() == 3);
		List<Map<String, String>> records = server.records("UAGetPnsInfo");
		assertEquals(MOBILE, records.get(2).get("uid"));
		assertEquals(IMSI, records.get(2).get("imsi"));
	}
}
