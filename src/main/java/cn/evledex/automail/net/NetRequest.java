/*
 * Builds one SDK server call: after init supplies the base address, the constructor appends func,
 * the current session id and each name/value pair, URL-encoding the values and recording them in
 * params.
 */
package cn.evledex.automail.net;

import android.content.Context;

import cn.evledex.automail.framework.net.RequestCallback;
import cn.evledex.automail.utils.ChannelUtils;

/**
 * One call to the SDK server: func and its parameters appended to the server address.
 */
class NetRequest extends AbstractNetRequest {

	private final String func;
	private final String[] keyValues;

	/** keyValues: name, value, name, value... */
	NetRequest(Context context, String func, RequestCallback callback, String... keyValues) {
		super(context, callback);
		this.func = func;
		this.keyValues = keyValues;
		// Runs here rather than in the superclass constructor, because func and keyValues are only
		// set at this point.
		buildUrl();
	}

	@Override
	protected void init() {
		url = ChannelUtils.baseUrl;
	}

	@Override
	protected void buildUrl() {
		urlBuilder.append("&func=").append(func);
		if (NetApi.sessionId != null) {
			urlBuilder.append("&sessionid=").append(NetApi.sessionId);
		}
		// A trailing name without a value is skipped: of three entries, only the first pair is
		// added.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			String value = keyValues[i + 1] == null ? "" : keyValues[i + 1];
			params.put(keyValues[i], value);
			urlBuilder.append('&').append(keyValues[i]).append('=').append(encodeUrl(value));
		}
		url = urlBuilder.toString();
	}
}
