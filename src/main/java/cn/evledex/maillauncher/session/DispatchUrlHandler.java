/*
 * Turns the reply to a dispatch-URL request into exactly one LoginCallback call: onSuccess with
 * the loginUrl read from the JSON body, or onError with a code and message.
 */
package cn.evledex.maillauncher.session;

import android.util.Log;

import cn.evledex.net.http.HttpResponse;
import cn.evledex.net.http.ResponseListener;
import cn.evledex.maillauncher.entity.DispatchUrlResponse;
import cn.evledex.maillauncher.listener.LoginCallback;
import cn.evledex.maillauncher.util.Logger;

import org.json.JSONObject;

final class DispatchUrlHandler implements ResponseListener {

	final LoginCallback callback;

	DispatchUrlHandler(LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(HttpResponse response) {
		try {
			Log.d("LoginUtils", "getDispatchUrl|HttpResponseCode:"
					+ response.statusCode);
			// The cast and every JSON lookup sit inside the try, so a wrong response type, a null
			// resultCode, a malformed body or a missing key all end in the "408" error.
			DispatchUrlResponse dispatchUrlEntity = (DispatchUrlResponse) response;
			Logger.log("test", "dispatchUrlEntity2: "
					+ dispatchUrlEntity.resultCode);
			if (dispatchUrlEntity.resultCode.equals("SUCCESS")) {
				String receiveData = dispatchUrlEntity.receiveData;
				Logger.log("test", "receiveData: " + receiveData);
				JSONObject jsonObjectState = new JSONObject(receiveData);
				Log.d("LoginUtils", "返回的跳转数据是：" + receiveData);
				if ("S_OK".equals(jsonObjectState.getString("code"))) {
					JSONObject dispatchStateObj = jsonObjectState
							.getJSONObject("var");
					// org.json's getJSONObject throws on a missing key instead of returning null,
					// so an absent "var" reaches the catch rather than falling past this check.
					if (null != dispatchStateObj) {
						String dispatchUrl = dispatchStateObj
								.getString("loginUrl");
						Log.d("LoginUtils", "dispatchUrl:" + dispatchUrl);
						callback.onSuccess(dispatchUrl);
						return;
					}
				}
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
			callback.onError("408", "网络不给力，请稍后再试3");
			return;
		}
		// Reached when resultCode is not SUCCESS or code is not S_OK; only these well-formed
		// refusals get "-1".
		callback.onError("-1", "看来遇到点麻烦，请重新再试4");
	}
}
