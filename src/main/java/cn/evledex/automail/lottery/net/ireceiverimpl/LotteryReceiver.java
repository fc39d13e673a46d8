/*
 * Turns the result that BaseReceiver records into a LotteryResultListener call.
 */
package cn.evledex.automail.lottery.net.ireceiverimpl;

import cn.evledex.automail.framework.net.UploadRequest;
import cn.evledex.automail.lottery.net.interfaces.LotteryResultListener;
import cn.evledex.automail.net.ireceiverimpl.BaseReceiver;

public class LotteryReceiver extends BaseReceiver {
	LotteryResultListener listener = null;

	public LotteryReceiver(LotteryResultListener listener) {
		super();
		this.listener = listener;

	}

	@Override
	public void onComplete(UploadRequest req) {
		// Base handling runs first; success, resultCode and desc are read only after it returns.
		super.onComplete(req);
		// If the listener throws while a success is reported, the exception is printed and the
		// listener is called again with false.
		try {
			if (success) {
				listener.onResult(success, resultCode, desc);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listener.onResult(false, resultCode, desc);
	}

}
