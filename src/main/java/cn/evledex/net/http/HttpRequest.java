package cn.evledex.net.http;

import cn.evledex.automail.framework.lang.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on a background thread and hands each reply, read into the given response, to
 * its listener on that thread. A request that gets no reply hands a plain HttpResponse (statusCode
 * -1), so a listener that expects its own response type reports a network failure.
 */
public class HttpRequest {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** form: name, value, name, value...; posted as a form, or a GET when there is none. */
	public static void send(final String url, final HttpResponse response, final ResponseListener listener,
			final String... form) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				listener.onReceive(execute(url, response, form) ? response : new HttpResponse());
			}
		});
	}

	/** False when no reply came. */
	static boolean execute(String url, HttpResponse response, String... form) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (form.length > 0) {
				byte[] body = encode(form).getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			response.read(status, in == null ? "" : new String(StreamUtils.readAll(in), "UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String encode(String... form) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i + 1 < form.length; i += 2) {
			if (builder.length() > 0) {
				builder.append('&');
			}
			builder.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
		}
		return builder.toString();
	}
}
