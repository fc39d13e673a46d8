/*
 * Base for the SDK's GET requests. The constructor snapshots the session id, client id and app
 * version and seeds urlBuilder, and a subclass appends its parameters. execute then fetches the
 * reply synchronously and calls notifyCallback on success or failure, leaving the body in response
 * and the HTTP code in resultCode.
 */
package cn.evledex.automail.net;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.evledex.automail.framework.lang.StreamUtils;
import cn.evledex.automail.framework.net.NetLogger;
import cn.evledex.automail.framework.net.RequestCallback;
import cn.evledex.automail.framework.net.UploadRequest;
import cn.evledex.automail.framework.net.proxy.ProxyInfo;
import cn.evledex.automail.framework.net.proxy.ProxyManager;
import cn.evledex.automail.utils.ConfigChecker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * SDK 服务端请求：init 设置 url，buildUrl 在 urlBuilder 上拼接参数，execute 发送并回调。
 */
public abstract class AbstractNetRequest extends UploadRequest {

	protected String tag = getClass().getSimpleName();
	protected StringBuilder urlBuilder;
	protected String prefix = "automail";
	protected String salt;
	protected String key;
	protected String channel;
	protected String appVersion;
	protected String suffix = "android";
	/** The reply's body, null when the request failed. */
	public String response;

	public AbstractNetRequest(Context context, RequestCallback callback) {
		super(callback);
		// Read once here, so a request created before a session id arrives keeps the empty value.
		salt = NetApi.sessionId == null ? "" : NetApi.sessionId;
		key = ConfigChecker.getClientId(context);
		// The client id is the manifest's source id, which is also the channel.
		channel = key;
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "";
		}
		// url must already be set at this point, because StringBuilder throws on a null string.
		urlBuilder = new StringBuilder(url);
	}

	protected abstract void buildUrl();

	@Override
	protected void prepare() {
	}

	@Override
	public String getType() {
		return "GET";
	}

	/** Sends the request on the calling thread, then tells the callback. */
	@Override
	public void execute() {
		HttpURLConnection connection = null;
		try {
			ProxyInfo proxy = ProxyManager.getInstance().getProxy();
			URL target = new URL(url);
			// The proxy is read for each request, so a change in ProxyManager applies to the next
			// one.
			connection = (HttpURLConnection) (proxy != null
					? target.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.host, proxy.port)))
					: target.openConnection());
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			NetLogger.logRequest(this, tag, getType(), "send");
			// The code is kept even when the body read below fails: for a 404, getInputStream
			// throws, response becomes null and state FAIL, and the receiver then reports "404".
			resultCode = connection.getResponseCode();
			response = new String(StreamUtils.readAll(connection.getInputStream()), "UTF-8");
			state = "SUCCESS";
		} catch (IOException e) {
			response = null;
			state = "FAIL";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		NetLogger.logRequest(this, tag, getType(), state);
		notifyCallback();
	}
}
