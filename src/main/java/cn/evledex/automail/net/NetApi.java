/*
 * Each public method turns one server function and its arguments into a NetRequest, or its own
 * request type in queryPnsInfo, and queues it. When the request ends, a BaseReceiver subclass
 * hands the caller's listener fields read from the JSON reply. When a request fails, the
 * receiver's data stays an empty object. String fields with a null default then arrive as null,
 * plain optString fields as empty text, and booleans as false.
 */
package cn.evledex.automail.net;

import android.content.Context;

import cn.evledex.automail.framework.net.UploadRequest;
import cn.evledex.automail.lottery.net.LotteryPnsRequest;
import cn.evledex.automail.lottery.net.interfaces.LotteryResultListener;
import cn.evledex.automail.lottery.net.ireceiverimpl.LotteryReceiver;
import cn.evledex.automail.net.interfaces.AccountInfoListener;
import cn.evledex.automail.net.interfaces.ConfigArrayListener;
import cn.evledex.automail.net.interfaces.ConfigListener;
import cn.evledex.automail.net.interfaces.HashedPasswordListener;
import cn.evledex.automail.net.interfaces.LoginStatusListener;
import cn.evledex.automail.net.interfaces.PubKeyListener;
import cn.evledex.automail.net.interfaces.ReplyListener;
import cn.evledex.automail.net.interfaces.SimpleResultListener;
import cn.evledex.automail.net.ireceiverimpl.BaseReceiver;
import cn.evledex.automail.systemsetting.AccountPrefs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 服务端接口。Requests run one at a time, in the order they are made, on one background
 * thread; the listeners are told on that thread.
 */
public class NetApi {

	/**
	 * A single worker thread: a slow request, whose connect and each read may wait up to 10 s,
	 * holds up every request queued behind it.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	/** Set by initSession's reply and sent with every later request. */
	static volatile String sessionId;

	/**
	 * Only execute runs on the worker; the receiver, and so the listener, is called from there
	 * once the request ends.
	 */
	private static void send(final AbstractNetRequest request) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				request.execute();
			}
		});
	}

	/**
	 * The request is built here on the caller's thread, URL and session id included. So a request
	 * made right after initSession, but before its reply, goes out without a session id even
	 * though it runs later.
	 */
	private static void send(Context context, String func, BaseReceiver receiver, String... keyValues) {
		send(new NetRequest(context, func, receiver, keyValues));
	}

	public static void initSession(Context context) {
		send(context, "UAInitSession", new BaseReceiver() {
			@Override
			public void onComplete(UploadRequest req) {
				super.onComplete(req);
				// A failed init leaves any earlier id in place; volatile lets callers on other
				// threads see the new one.
				if (success) {
					sessionId = data.optString("sessionid");
				}
			}
		});
	}

	public static void requestPubKey(Context context, String imsi, String provider, String keyvs,
			final PubKeyListener listener) {
		send(context, "UAGetPubKey", new BaseReceiver() {
			@Override
			public void onComplete(UploadRequest req) {
				super.onComplete(req);
				listener.onPubKey(success, resultCode, desc, data.optString("pk", null),
						data.optString("keytoken", null), data.optString("keyvs", null));
			}
		}, "imsi", imsi, "provider", provider, "keyvs", keyvs);
	}

	public static void requestHashedPassword(Context context, String imsi, String pk, String provider,
			String keyToken, String clientId, final HashedPasswordListener listener) {
		send(context, "UAGetHashedPassword", new BaseReceiver() {
			@Override
			public void onComplete(UploadRequest req) {
				super.onComplete(req);
				listener.onHashedPassword(success, resultCode, desc, data.optString("passid", null),
						data.optString("mobilenumber", null), data.optString("emailaddress", null),
						data.optString("twopwd", null), data.optString("ks", null));
			}
		}, "imsi", imsi, "pk", pk, "provider", provider, "keytoken", keyToken, "clientid", clientId);
	}

	public static void fetchAccountInfo(Context context, String mobileNum, String sig, String source, String imsi,
			String cNonce, String timeStamp, final AccountInfoListener listener) {
		send(context, "UAGetAccountInfo", new BaseReceiver() {
			@Override
			public void onComplete(UploadRequest req) {
				super.onComplete(req);
				listener.onAccountInfo(success, resultCode, desc, data.optString("passid", null),
						data.optString("mobilenumber", null), data.optString("emailaddress", null),
						data.optString("pwdkey", null));
			}
		}, "mobilenumber", mobileNum, "sig", sig, "source", source, "imsi", imsi, "cnonce", cNonce,
				"timestamp", timeStamp);
	}

	public static void postLoginRecord(Context context, String mobileNum, String password,
			final LoginStatusListener listener) {
		send(context, "UAPostLoginRecord", new BaseReceiver() {
			@Override
			public void onComplete(UploadRequest req) {
				super.onComplete(req);
				// Missing flags read false, the same values LoginStatusListener.onExtra passes
				// when a chain ends another way.
				listener.onLoginStatus(success, resultCode, desc, data.optBoolean("isLogin"),
						data.optBoolean("isUseEmailClient"));
			}
		}, "mobilenumber", mobileNum, "password", password);
	}

	public static void uploadLogInfo(Context context, int eventId, final ReplyListener listener) {
		// The int goes out as decimal text, e.g. eventId 5 adds "&eventid=5".
		send(context, "UAUploadLog", replyReceiver(listener), "eventid", "" + eventId);
	}

	public static void uploadActivityLogInfo(Context context, int state, final ReplyListener listener) {
		send(context, "UAUploadActivityLog", replyReceiver(listener), "state", "" + state);
	}

	/**
	 * Shared by both log uploads, which need only the common reply fields.
	 */
	private static BaseReceiver replyReceiver(final ReplyListener listener) {
		return new BaseReceiver() {
			@Override
			public void onComplete(UploadRequest req) {
				super.onComplete(req);
				listener.onReply(success, resultCode, desc);
			}
		};
	}

	public static void uploadErrInfo(Context context, int status, String errorMsg, final SimpleResultListener listener) {
		// A null errorMsg is sent as an empty value, since NetRequest replaces null values with
		// "".
		send(context, "UAUploadErr", new BaseReceiver() {
			@Override
			public void onComplete(UploadRequest req) {
				super.onComplete(req);
				listener.onResult(success, resultCode, desc);
			}
		}, "status", "" + status, "errmsg", errorMsg);
	}

	public static void fetchConfig(Context context, String mobileNum, final ConfigListener listener) {
		send(context, "UAGetConfig", new BaseReceiver() {
			@Override
			public void onComplete(UploadRequest req) {
				super.onComplete(req);
				// Arguments go by position in the order of ConfigListener.onConfig, whose last
				// eleven match AutoFillConfig.saveConfig's parameters after the context. Swapping
				// two booleans still compiles but stores wrong values.
				listener.onConfig(success, resultCode, desc, data.optBoolean("permission"),
						data.optBoolean("notAutoConfig"), data.optBoolean("outerWebEnabled"),
						data.optBoolean("directlyLinkWebEnabled"), data.optBoolean("dialogEnabled"),
						data.optString("assocIcon"), data.optString("directlyLinkDomains"),
						data.optString("mailUnavailableWeb"), data.optString("secondLoginPswIsUsualWeb"),
						data.optString("abbreviationDomain"), data.optString("maxLimitDomain"));
			}
		}, "mobilenumber", mobileNum);
	}

	/** Asks for the message pool, from the last pool id seen. */
	public static void getConfigArray(Context context, final ConfigArrayListener listener) {
		// The returned poolId isn't stored here; unless the listener saves it with setLastPoolId,
		// the next call asks from the same id, "0" the first time.
		send(context, "UAGetConfigArray", new BaseReceiver() {
			@Override
			public void onComplete(UploadRequest req) {
				super.onComplete(req);
				listener.onConfigArray(success, data.optString("poolId"), data.optString("msgSrc"),
						data.optJSONArray("config"));
			}
		}, "poolid", AccountPrefs.getInstance().getLastPoolId(context));
	}

	/** Binds the push uid (the account's number) to this phone. */
	public static void queryPnsInfo(Context context, String account, LotteryResultListener listener) {
		// The same queue serves this request, so it runs after any NetApi call made before it.
		send(new LotteryPnsRequest(context, account, 1, new LotteryReceiver(listener)));
	}
}
