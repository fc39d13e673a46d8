package cn.evledex.net.http;

/**
 * 一次请求的应答；statusCode 为 -1 表示没有收到应答
 */
public class HttpResponse {

	public int statusCode = -1;
	public String body;

	/** Called with the reply before the listener hears of it. */
	protected void read(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}
}
