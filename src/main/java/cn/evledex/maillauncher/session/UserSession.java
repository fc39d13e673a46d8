package cn.evledex.maillauncher.session;

import android.content.Context;

import cn.evledex.maillauncher.util.PackageHelper;
import cn.evledex.maillauncher.util.PreferenceHelper;
import cn.evledex.net.http.HttpRequest;
import cn.evledex.net.http.HttpResponse;
import cn.evledex.net.http.ResponseListener;

import org.json.JSONObject;

/**
 * 应用版本、渠道号与版本更新检查
 */
public class UserSession {

	/** The mail service's address; the default is the stand-in server on this machine. */
	public static String serverUrl = "http://localhost:8139/mail";

	private static final String FILE = "userSession";

	public interface SessionCallback {
		void fail();

		void update();
	}

	public static String getSavedVersion() {
		return PreferenceHelper.getString(FILE, "version", null);
	}

	public static void saveVersion(String version) {
		PreferenceHelper.putString("version", version, FILE);
	}

	/** Drops everything this file holds: version, channel and update state. */
	public static void clearSavedData() {
		PreferenceHelper.clear(FILE, Context.MODE_PRIVATE);
	}

	/** Null until set. */
	public static String getChannelId() {
		return PreferenceHelper.getString(FILE, "channelId", null);
	}

	public static void setChannelId(String channelId) {
		PreferenceHelper.putString("channelId", channelId, FILE);
	}

	/** -1: this is the latest version; anything else: an update is there. */
	public static int getUpdateState() {
		return PreferenceHelper.getInt(FILE, "updateState", -1);
	}

	/** Asks the server whether a newer version is out; the callback is told on a background thread. */
	public static void checkUpdate(Context context, final SessionCallback callback) {
		String versionCode = "" + PackageHelper.getInstance(context).getVersionCode();
		HttpRequest.send(serverUrl + "/update", new HttpResponse(), new ResponseListener() {
			@Override
			public void onReceive(HttpResponse response) {
				JSONObject reply = LoginManager.parse(response);
				if ("S_OK".equals(reply.optString("code"))) {
					PreferenceHelper.putInt("updateState", reply.optInt("updateState", -1), FILE);
					callback.update();
				} else {
					callback.fail();
				}
			}
		}, "versionCode", versionCode, "channel", getChannelId());
	}
}
