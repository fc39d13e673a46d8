/*
 * Callback that receives a request's response on the sending worker thread.
 */
package cn.evledex.net.http;

public interface ResponseListener {
	void onReceive(HttpResponse response);
}
