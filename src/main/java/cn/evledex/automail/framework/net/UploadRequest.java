/*
 * Base for requests: holds url, params, headers, state and result code, runs a subclass init
 * during construction, and hands itself to a RequestCallback when notifyCallback is called.
 * Subclasses supply init, prepare, execute and getType.
 */
package cn.evledex.automail.framework.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UploadRequest {

	public String url;
	public Map<String, String> params;
	public Map<String, List<String>> headers;
	/**
	 * Every request starts in the "WAIT" state.
	 */
	public String state = "WAIT";
	public int resultCode;
	public String fileName;
	public String filePath;

	// 设置回调,当事件完成时
	private RequestCallback callback;

	// 触发回调
	public final void notifyCallback() {
		// With no callback, notifyCallback does nothing.
		if (callback != null)
			callback.onComplete(this);
	}

	public UploadRequest(RequestCallback pCallback) {

		this.callback = pCallback;
		System.out.println("jordan startUPload File Aentity construtor");
		// init runs before subclass fields are initialised and before params and headers are
		// created, so overrides must not use either map.
		init();
		this.params = new HashMap<String, String>();
		this.headers = new HashMap<String, List<String>>();

	}

	protected abstract void init();

	protected abstract void prepare();

	public String encodeUrl(String url) {
		String result = null;
		try {
			// URLEncoder turns spaces into "+"; the method returns null only if UTF-8 is
			// unsupported.
			result = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return result;
	}

	public abstract void execute();

	// 获得请求类型
	public abstract String getType();
}
