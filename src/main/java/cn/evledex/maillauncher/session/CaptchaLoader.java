/*
 * Fetches an image captcha from the server and hands back its agent id and the decoded picture.
 * The reply is parsed as JSON. Success needs code "S_OK" and a base64 image that decodes to a
 * bitmap. Any other case passes on the server's summary, or a default message when there is none.
 */
package cn.evledex.maillauncher.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.evledex.net.http.HttpRequest;
import cn.evledex.net.http.HttpResponse;
import cn.evledex.net.http.ResponseListener;

import org.json.JSONObject;

/**
 * 获取图片验证码
 */
public class CaptchaLoader {

	public interface CaptchaListener {
		void onError(String errorMsg);

		void onSuccess(String agentId, Bitmap verifyPic);
	}

	/** The listener is told on a background thread. */
	public static void load(final CaptchaListener listener) {
		HttpRequest.send(UserSession.serverUrl + "/captcha", new HttpResponse(), new ResponseListener() {
			@Override
			public void onReceive(HttpResponse response) {
				JSONObject reply = LoginManager.parse(response);
				// Stays null when the code is not "S_OK" and when the bytes do not form a bitmap,
				// so both cases take the error path.
				Bitmap picture = null;
				if ("S_OK".equals(reply.optString("code"))) {
					byte[] image = Base64.decode(reply.optString("image"), Base64.DEFAULT);
					picture = BitmapFactory.decodeByteArray(image, 0, image.length);
				}
				if (picture != null) {
					listener.onSuccess(reply.optString("agentid"), picture);
				} else {
					listener.onError(reply.optString("summary", "获取验证码失败"));
				}
			}
		});
	}
}
