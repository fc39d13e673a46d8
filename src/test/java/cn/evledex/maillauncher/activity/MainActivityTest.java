/*
 * Exercises the login screen end to end against the server: password and SMS login, the captcha
 * that follows repeated wrong passwords, input checks, retries while dispatch is unreachable, SMS
 * error messages and auto-login. The helpers type and click by view id on screen, which always
 * holds the latest MainActivity built by start. mailScreenOpens waits for a recorded activity
 * start and checks that it is WebViewActivity.
 */
package cn.evledex.maillauncher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.maillauncher.session.CookieStore;
import cn.evledex.maillauncher.session.LoginManager;
import cn.evledex.maillauncher.session.UserSession;
import cn.evledex.maillauncher.util.LoginPrefs;
import cn.evledex.maillauncher.webview.WebViewActivity;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import mail139.launcher.AppTestBase;
import mail139.launcher.R;
import mail139.umcsdk.UMCSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	private MainActivity screen;

	@Before
	public void clean() {
		// LoginManager.retryCount is static and outlives a test. It is zeroed so the retry test
		// can check exact counts.
		LoginManager.retryCount = 0;
		shadowOf(app).clearNextStartedActivities();
	}

	private MainActivity start() {
		return screen = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	private void login(String password) {
		type(R.id.edit_account, MOBILE);
		type(R.id.edit_password, password);
		click(R.id.btn_login);
	}

	private Bitmap captcha() {
		Drawable shown = ((ImageView) screen.findViewById(R.id.img_verify_code)).getDrawable();
		// Returns null when the view shows no bitmap, which the tests read as no captcha loaded.
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
	}

	private void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void mailScreenOpens() {
		// Login replies arrive from request threads. The start is only peeked inside the wait and
		// taken once it exists.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void passwordLoginOpensMailAndBindsPushUid() {
		start();
		login(PASSWORD);
		mailScreenOpens();
		assertEquals(MOBILE, LoginPrefs.getAccount());
		assertTrue(LoginPrefs.isLoggedIn() && LoginPrefs.isAutoLogin());
		assertFalse(CookieStore.getSid().isEmpty());
		assertTrue(screen.isFinishing());
		// Binding the push uid is a separate request that can finish after the mail screen opened,
		// so it is awaited on its own.
		waitFor(() -> server.records("UAGetPnsInfo").stream().anyMatch(r -> MOBILE.equals(r.get("uid"))));
	}

	@Test
	public void smsLoginCountsDownAndOpensMail() {
		start();
		click(R.id.tab_sms_login);
		type(R.id.edit_phone, MOBILE);
		click(R.id.btn_get_sms_code);
		toast(app.getString(R.string.cx_top_sms_msg));
		TextView getCode = screen.findViewById(R.id.btn_get_sms_code);
		assertEquals("60秒后重试", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		// The button stays disabled through its 60 s countdown. Advancing the looper by 60 s of
		// virtual time brings it back with the get-again label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());
		assertEquals(app.getString(R.string.cx_smscode_again), getCode.getText().toString());
		// The server hands out the code it sent to MOBILE, so the login uses the real one.
		type(R.id.edit_sms_code, server.smsCode(MOBILE));
		click(R.id.btn_login);
		mailScreenOpens();
		assertEquals("SMSPWD", LoginPrefs.getLoginType());
	}

	@Test
	public void wrongPasswordShowsServerSummary() {
		start();
		login("wrong");
		toast("账号或密码错误");
		// The server's error summary comes as a toast, and the progress dialog must be closed
		// again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(LoginPrefs.isLoggedIn());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void captchaAfterThreeWrongPasswordsThenLogin() {
		start();
		for (int i = 1; i <= 3; i++) {
			login("wrong");
			int shown = i;
			// Each failed login adds one toast. Waiting for count i makes sure one reply is
			// handled before the next attempt starts. After the third failure the server asks for
			// a captcha.
			waitFor(() -> ShadowToast.shownToastCount() == shown);
		}
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_verify).getVisibility());
		waitFor(() -> captcha() != null);
		// The server looks up the captcha answer by the screen's accountAgentid, which the captcha
		// request carried.
		type(R.id.edit_verify_code, server.captchaCode(screen.accountAgentid));
		login(PASSWORD);
		mailScreenOpens();
	}

	@Test
	public void captchaBelongsToItsLoginWayAndFailedLoadClearsIt() {
		start();
		// Posting message 65539 with the captcha prompt puts the screen into the captcha state
		// without three failed logins, as the following checks show.
		screen.handler.obtainMessage(65539, "请输入正确的验证码").sendToTarget();
		View row = screen.findViewById(R.id.layout_verify);
		waitFor(() -> captcha() != null);
		click(R.id.tab_sms_login);
		// The captcha belongs to password login. The SMS tab hides its row and shows no image, and
		// going back to the password tab restores both.
		assertEquals(View.GONE, row.getVisibility());
		assertNull(captcha());
		click(R.id.tab_pwd_login);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertNotNull(captcha());
		type(R.id.edit_verify_code, "AB12");
		server.failNext("/mail/captcha", "FA_DOWN", 1);
		click(R.id.img_verify_code);
		// A failed captcha refresh drops the image and also clears the code typed for it.
		waitFor(() -> captcha() == null);
		assertEquals("", ((EditText) screen.findViewById(R.id.edit_verify_code)).getText().toString());
	}

	@Test
	public void missingInputAndRefusedDispatchShowMessages() {
		start();
		click(R.id.btn_login);
		assertEquals("请输入帐号和密码", ShadowToast.getTextOfLatestToast());
		click(R.id.tab_sms_login);
		click(R.id.btn_login);
		assertEquals("请输入手机号码和短信验证码", ShadowToast.getTextOfLatestToast());
		click(R.id.btn_get_sms_code);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// The three empty-input checks above must not reach the server. Only the final login sends
		// a dispatch request, and its failure stops the login before any SMS request.
		server.failNext("/mail/dispatch", "FA_DOWN", 1);
		type(R.id.edit_phone, MOBILE);
		type(R.id.edit_sms_code, "123456");
		click(R.id.btn_login);
		toast("看来遇到点麻烦，请重新再试4");
		assertEquals(1, server.records("/mail/dispatch").size());
		assertTrue(server.records("/mail/sms").isEmpty());
	}

	@Test
	public void unreachableDispatchIsTriedFourTimesAndLoginWorksWhenTheServiceIsBack() throws Exception {
		start();
		String service = UserSession.serverUrl;
		ServerSocket closed = new ServerSocket(0);
		// Binding port 0 picks a free port, and closing it right away leaves a port that refuses
		// connections.
		closed.close();
		UserSession.serverUrl = "http://localhost:" + closed.getLocalPort() + "/mail";
		try {
			login(PASSWORD);
			toast("网络不给力，请稍后再试3");
			// retryCount counts the retries after the first try, so 3 here means four attempts in
			// all.
			assertEquals(3, LoginManager.retryCount);
		} finally {
			UserSession.serverUrl = service;
		}
		login(PASSWORD);
		mailScreenOpens();
		// With the URL restored, a successful login brings retryCount back to 0.
		assertEquals(0, LoginManager.retryCount);
	}

	@Test
	public void smsErrorCodesShowTheirMessages() {
		start();
		String[] codes = { "FA_SMS_LIMIT_DAY", "FA_INVALID_PHONE", "FA_SMS_TOO_FREQUENT", "FA_OTHER" };
		int[] texts = { R.string.cx_top_sms_limit2, R.string.cx_top_sms_error, R.string.cx_top_sms_limit,
				R.string.cx_top_sms_limit1 };
		for (int i = 0; i < codes.length; i++) {
			screen.handler.obtainMessage(131076, codes[i]).sendToTarget();
			// Idling the looper runs the posted message, so its toast exists before the check. The
			// code is the assertion message, so a failure names it.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(codes[i], app.getString(texts[i]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void autoLoginOpensMail() {
		start();
		login(PASSWORD);
		mailScreenOpens();
		String sid = CookieStore.getSid();
		// Only the logged-in flag is cleared; auto-login and the saved account stay. The next
		// screen therefore logs in by itself and gets a new sid.
		LoginPrefs.setLoggedIn(false);
		start();
		mailScreenOpens();
		assertTrue(LoginPrefs.isLoggedIn());
		assertNotEquals(sid, CookieStore.getSid());
	}

	@Test
	public void autoLoginFailuresShowReasonAndUnknownAccountLogsOutOfUmc() {
		List<String> loggedOut = UMCSDK.getInstance().getLoggedOut();
		int before = loggedOut.size();
		LoginPrefs.setAutoLogin(true);
		LoginPrefs.setLoggedIn(true);
		LoginPrefs.setAccount(MOBILE);
		// With a stale rmkey, auto-login fails with the expired-login message, and the account is
		// not logged out of UMCSDK.
		CookieStore.setRmkey("stale");
		start();
		toast("登录已失效，请重新登录");
		assertFalse(LoginPrefs.isLoggedIn() || screen.isAutoLogin);
		assertEquals(before, loggedOut.size());
		// An account the server doesn't know gets its own message and is logged out of UMCSDK
		// exactly once.
		LoginPrefs.setAccount("13900000000");
		start();
		toast("账号不存在");
		assertEquals(before + 1, loggedOut.size());
		assertEquals("13900000000", loggedOut.get(before));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
