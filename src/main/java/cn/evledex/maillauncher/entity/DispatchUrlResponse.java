/*
 * Reduces a dispatch reply to a result code and the raw body: only status 200 is "SUCCESS", so 302
 * or 500 gives "FAIL".
 */
package cn.evledex.maillauncher.entity;

import cn.evledex.net.http.HttpResponse;

/**
 * 登录分发应答：HTTP 200 时 resultCode 为 "SUCCESS"，receiveData 为应答正文
 */
public class DispatchUrlResponse extends HttpResponse {

	public String resultCode;
	public String receiveData;

	@Override
	protected void read(int statusCode, String body) {
		super.read(statusCode, body);
		resultCode = statusCode == 200 ? "SUCCESS" : "FAIL";
		receiveData = body;
	}
}
