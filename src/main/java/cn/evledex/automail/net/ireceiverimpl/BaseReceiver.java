package cn.evledex.automail.net.ireceiverimpl;

import cn.evledex.automail.framework.net.RequestCallback;
import cn.evledex.automail.framework.net.UploadRequest;
import cn.evledex.automail.net.AbstractNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads success, resultCode and desc from the server's reply; data holds the whole reply.
 * A request that got no reply reads as a failure with the HTTP code as resultCode.
 */
public class BaseReceiver implements RequestCallback {

	protected boolean success;
	protected String resultCode;
	protected String desc;
	protected JSONObject data = new JSONObject();

	@Override
	public void onComplete(UploadRequest req) {
		String response = ((AbstractNetRequest) req).response;
		try {
			data = new JSONObject(response == null ? "" : response);
			success = data.optBoolean("success");
			resultCode = data.optString("resultCode");
			desc = data.optString("desc");
		} catch (JSONException e) {
			success = false;
			resultCode = "" + req.resultCode;
			desc = "no reply";
		}
	}
}
