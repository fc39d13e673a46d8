/*
 * Called by UploadRequest.notifyCallback with the request itself once that request reports
 * completion.
 */
package cn.evledex.automail.framework.net;

public interface RequestCallback {
	public void onComplete(UploadRequest req);
}
