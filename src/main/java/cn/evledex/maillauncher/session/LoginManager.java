package cn.evledex.maillauncher.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.entity.DispatchUrlResponse;
import cn.evledex.maillauncher.listener.LoginCallback;
import cn.evledex.maillauncher.util.LoginPrefs;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.net.http.HttpRequest;
import cn.evledex.net.http.HttpResponse;
import cn.evledex.net.http.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录流程：分发地址 -> 登录，短信验证码，自动登录。结果以消息发给登录页的 handler，
 * 分发和登录的错误交给 callback。
 */
public class LoginManager {

	/** Failed dispatch attempts in a row; the login page resets it on success. */
	public static int retryCount = 0;
	private static final String NETWORK_ERROR = "网络不给力，请稍后再试";

	private final Activity activity;
	private final Handler handler;
	private final LoginCallback callback;
	private String loginUrl;
	private String loginType = "PWD";
	/** The captcha answer sent with the next login, when one was asked for. */
	public String agentId;
	public String verifyCode;

	public LoginManager(Activity activity, Handler handler, LoginCallback callback) {
		this.activity = activity;
		this.handler = handler;
		this.callback = callback;
	}

	/** Never null: an empty object when the reply is missing or not JSON. */
	static JSONObject parse(HttpResponse response) {
		try {
			return new JSONObject(response.body == null ? "" : response.body);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** Asks where the account logs in; a network failure ("408") is tried again up to 3 times. */
	public void getDispatchUrl(final String account, final String type) {
		loginType = type;
		HttpRequest.send(UserSession.serverUrl + "/dispatch", new DispatchUrlResponse(),
				new DispatchUrlHandler(new LoginCallback() {
					@Override
					public void onSuccess(String url) {
						loginUrl = url;
						callback.onSuccess(url);
					}

					@Override
					public void onError(String errorCode, String errorMsg) {
						if ("408".equals(errorCode) && retryCount < 3) {
							retryCount++;
							getDispatchUrl(account, type);
						} else {
							callback.onError(errorCode, errorMsg);
						}
					}
				}), "account", account);
	}

	/** Logs in at the dispatched address; password is the SMS code for "SMSPWD". */
	public void login(final String account, String password) {
		HttpRequest.send(loginUrl, new HttpResponse(), new ResponseListener() {
			@Override
			public void onReceive(HttpResponse response) {
				JSONObject reply = parse(response);
				if ("S_OK".equals(reply.optString("code"))) {
					saveSession(account, reply.optJSONObject("var"));
					handler.sendEmptyMessage(65541);
				} else {
					callback.onError(reply.optString("code", "408"), reply.optString("summary", NETWORK_ERROR));
				}
			}
		}, "account", account, "password", password, "loginType", loginType, "agentid", agentId,
				"verifycode", verifyCode);
	}

	public void getSmsCode(String phone) {
		HttpRequest.send(UserSession.serverUrl + "/sms", new HttpResponse(), new ResponseListener() {
			@Override
			public void onReceive(HttpResponse response) {
				String code = parse(response).optString("code", "408");
				if ("S_OK".equals(code)) {
					handler.sendEmptyMessage(131078);
					handler.sendEmptyMessage(131075);
				} else {
					handler.obtainMessage(131076, code).sendToTarget();
				}
			}
		}, "phone", phone);
	}

	/**
	 * Logs the saved account in again with its rmkey: 131080 on success, 196617 when the account
	 * is gone, 131081 otherwise; obj carries the reason.
	 */
	public void autoLogin() {
		final String account = LoginPrefs.getAccount();
		HttpRequest.send(UserSession.serverUrl + "/autologin", new HttpResponse(), new ResponseListener() {
			@Override
			public void onReceive(HttpResponse response) {
				JSONObject reply = parse(response);
				String code = reply.optString("code");
				if ("S_OK".equals(code)) {
					saveSession(account, reply.optJSONObject("var"));
					handler.sendEmptyMessage(131080);
				} else {
					int what = "FA_INVALID_ACCOUNT".equals(code) ? 196617 : 131081;
					handler.obtainMessage(what, reply.optString("summary", NETWORK_ERROR)).sendToTarget();
				}
			}
		}, "account", account, "rmkey", CookieStore.getRmkey());
	}

	private void saveSession(String account, JSONObject var) {
		LoginPrefs.setAccount(account);
		if (var != null) {
			CookieStore.setSid(var.optString("sid"));
			CookieStore.setRmkey(var.optString("rmkey"));
			CookieStore.setUid(var.optString("uid"));
			CookieStore.setPushPhoneNumber(var.optString("uid"));
		}
	}

	/** Opens the mail screen and closes the login pages. */
	public void finishLogin(Activity from) {
		from.startActivity(new Intent(from, WebViewActivity.class));
		MailLauncherApplication.getInstance().finishActivities();
	}

	public void finishAutoLogin() {
		finishLogin(activity);
	}
}
