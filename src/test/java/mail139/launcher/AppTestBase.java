package mail139.launcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.evledex.automail.net.NetApi;
import cn.evledex.maillauncher.MailLauncherApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, which the app's settings point at
 * (localhost:8139) and which runs before the app is created. Singletons that cache a context are dropped before each test.
 */
@RunWith(StandInRunner.class)
public abstract class AppTestBase {
	public static final String MOBILE = "13800138000";
	public static final String PASSWORD = "secret-1";
	public static final String IMSI = "460001234567890";

	protected static StandInServer server;
	protected MailLauncherApplication app;

	@Before
	public void setUpApp() throws Exception {
		server = StandInServer.shared(StandInRunner.PORT);
		server.addAccount(MOBILE, PASSWORD, IMSI);
		app = (MailLauncherApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId(IMSI);
		shadowOf(telephony).setLine1Number(MOBILE);
		for (String name : new String[] { "cn.evledex.automail.utils.SimInfoProvider",
				"cn.evledex.maillauncher.util.PackageHelper", "cn.evledex.automail.business.AccountManager",
				"cn.evledex.automail.NativeMailActivationSDK" }) {
			ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
		}
	}

	/**
	 * Lets the SDK's requests, and those their replies chain, finish before Robolectric resets the
	 * app: a reply saved after the reset would block the SDK's one request thread for good.
	 */
	@After
	public void finishSdkRequests() throws Exception {
		ExecutorService requests = ReflectionHelpers.getStaticField(NetApi.class, "EXECUTOR");
		for (int i = 0; i < 10; i++) {
			requests.submit(() -> { }).get(30, TimeUnit.SECONDS);
		}
	}

	/**
	 * Takes the started activities (or services, for a service class) up to the first of cls and
	 * gives it, or null when none was started.
	 */
	protected Intent nextStarted(Class<?> cls) {
		boolean service = Service.class.isAssignableFrom(cls);
		Intent next;
		while ((next = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent().getClassName().equals(cls.getName())) {
				return next;
			}
		}
		return null;
	}

	/** Lets the main looper run until the condition holds, for at most 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
