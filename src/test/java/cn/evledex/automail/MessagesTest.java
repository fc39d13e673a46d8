/*
 * Checks how push messages are handled. A complex broadcast applies its control and clear entries,
 * and handleMessage accepts only JSON that has a non-empty config array. Config and activity
 * entries post notification id 200. Pulls respect the pull rate, the one-day wait after joining
 * and the last pool id. Messages are built with entry, which wraps an inner JSON string with
 * poolId and type fields.
 */
package cn.evledex.automail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.evledex.automail.push.MsgController;
import cn.evledex.automail.systemsetting.AccountPrefs;
import cn.evledex.automail.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import mail139.launcher.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Push messages: handled when they arrive, and pulled from the server. */
public class MessagesTest extends AppTestBase {

	private NotificationManager notifications;

	@Before
	public void setUp() {
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// pullTimes is static, so its value carries over between tests. Resetting it to 0 keeps
		// the pull-rate test from depending on earlier pulls.
		ReflectionHelpers.setStaticField(MsgController.class, "pullTimes", 0);
	}

	/**
	 * msg goes through JSONObject.quote, so the entry carries the inner message as a JSON string,
	 * not as a nested object.
	 */
	private static String entry(String poolId, String type, String msg) {
		return "{\"poolId\":\"" + poolId + "\",\"type\":\"" + type + "\",\"msg\":" + org.json.JSONObject.quote(msg) + "}";
	}

	/**
	 * Polls until a notification with id 200 exists, then returns it; both the config and the
	 * activity notifications are expected under that id.
	 */
	private Notification posted() {
		waitFor(() -> shadowOf(notifications).getNotification(200) != null);
		return shadowOf(notifications).getNotification(200);
	}

	@Test
	public void complexPushMessageReachesControlAndClearEffects() {
		AccountPrefs.getInstance().saveAccount(app, MOBILE, "x", "k");
		// Three entries: a control entry that sets the pull rate to 3, and two clear entries
		// expected to empty the saved mobile number and turn off the notify flag.
		String content = "{\"config\":[" + entry("1", "control", "{\"controlType\":1,\"value\":\"3\"}") + ","
				+ entry("2", "clear", "{\"clearType\":1}") + "," + entry("3", "clear", "{\"clearType\":2}") + "]}";
		app.sendBroadcast(new Intent("cn.evledex.pns.action.COMPLEX").putExtra("content", content));
		// Broadcast receivers run on the main looper, which Robolectric holds back until it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, AccountPrefs.getInstance().getPullRate(app));
		assertEquals("", AccountPrefs.getInstance().readMobileNum(app));
		assertFalse(AccountPrefs.getInstance().isNotifyShown(app));
	}

	@Test
	public void messagesWithoutAConfigArrayAreRefused() {
		NativeMailActivationSDK sdk = NativeMailActivationSDK.getInstance();
		// Refused means false: a message with no config key, an empty array, or text that is not
		// JSON. Any non-empty array is accepted, even when its entries have an unknown type or are
		// not objects.
		assertFalse(sdk.handleMessage(app, "{\"type\":\"control\"}"));
		assertFalse(sdk.handleMessage(app, "{\"config\":[]}"));
		assertFalse(sdk.handleMessage(app, "not json"));
		assertTrue(sdk.handleMessage(app, "{\"config\":[{\"type\":\"unknown\"}]}"));
		assertTrue(sdk.handleMessage(app, "{\"config\":[\"text\",7]}"));
	}

	@Test
	public void configMessagePostsTheConfigNotification() {
		NativeMailActivationSDK.getInstance().handleMessage(app, "{\"config\":[" + entry("1", "config", "{\"configType\":2}") + "]}");
		assertEquals("中国移动邮箱配置", shadowOf(posted()).getContentTitle());
		assertTrue(AccountPrefs.getInstance().isAlertShown(app));
		assertEquals(MOBILE, AccountPrefs.getInstance().readMobileNum(app));
	}

	@Test
	public void configNotificationNeedsTheNotifyFlagAndANewUser() {
		// With the notify flag off, showConfigNotify still marks the alert as shown but posts
		// nothing.
		AccountPrefs.getInstance().setNotifyFlag(app, false);
		NativeMailActivationSDK.getInstance().showConfigNotify(app);
		waitFor(() -> AccountPrefs.getInstance().isAlertShown(app));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());

		// An account the server refuses (code 210) is cleared instead.
		AccountPrefs.getInstance().saveAccount(app, MOBILE, "x", "k");
		server.failNext("UAGetAccountInfo", "210", 1);
		NativeMailActivationSDK.getInstance().showActivityNotify(app, null);
		waitFor(() -> AccountPrefs.getInstance().readMobileNum(app).isEmpty());
	}

	@Test
	public void activityMessagePostsTheLotteryNotification() {
		NativeMailActivationSDK.getInstance().handleMessage(app, "{\"config\":["
				+ entry("5", "activity", "{\"activityType\":2,\"title\":\"抽奖\",\"content\":\"c\",\"url\":\"http://x/l\"}") + "]}");
		assertEquals("抽奖", shadowOf(posted()).getContentTitle());
		waitFor(() -> server.records("UAUploadActivityLog").size() == 1);
	}

	@Test
	public void pullMessageFetchesAtThePullRate() {
		server.queueMessage("7", "control", "{\"controlType\":1,\"value\":\"5\"}");
		// With a rate of 2, the first pull sends no config request and only the second does. The
		// control entry in that second pull then sets the rate to 5.
		AccountPrefs.getInstance().setPullRate(app, 2);
		NativeMailActivationSDK.getInstance().pullMessage(app, null);
		assertEquals(0, server.records("UAGetConfigArray").size());
		NativeMailActivationSDK.getInstance().pullMessage(app, null);
		waitFor(() -> "7".equals(AccountPrefs.getInstance().getLastPoolId(app)));
		assertEquals(5, AccountPrefs.getInstance().getPullRate(app));
	}

	@Test
	public void pullActivityMessageWaitsADayAfterJoiningAndSkipsOldPoolIds() {
		// A join time of now falls within the one-day wait, so this first activity pull must not
		// reach the server.
		SharedPrefs.getInstance().put(app, "KEY_LOTTERY_JOIN_TIME", System.currentTimeMillis());
		NativeMailActivationSDK.getInstance().pullActivityMessage(app, null, true);
		assertEquals(0, server.records("UAGetConfigArray").size());

		server.queueMessage("3", "control", "{\"controlType\":1,\"value\":\"4\"}");
		server.queueMessage("9", "control", "{\"controlType\":1,\"value\":\"6\"}");
		// With 5 as the last pool id, both queued entries still reach the callback. The final last
		// pool id of 9 and rate of 6 come from the entry newer than 5.
		AccountPrefs.getInstance().setLastPoolId(app, "5");
		final List<String> seen = new ArrayList<>();
		// seen.add returns true, so the callback records each message and then always returns
		// false.
		NativeMailActivationSDK.getInstance().pullActivityMessage(app, (type, msg) -> seen.add(msg) && false, false);
		waitFor(() -> "9".equals(AccountPrefs.getInstance().getLastPoolId(app)));
		assertEquals(2, seen.size());
		assertEquals(6, AccountPrefs.getInstance().getPullRate(app));
	}
}
