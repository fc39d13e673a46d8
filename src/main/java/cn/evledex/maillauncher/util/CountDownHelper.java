/*
 * Wraps an Android CountDownTimer so the listener gets whole seconds instead of milliseconds;
 * start and cancel pass straight to the timer.
 */
package cn.evledex.maillauncher.util;

import android.os.CountDownTimer;

/**
 * 倒计时，每次 tick 告诉监听者剩余的秒数
 */
public class CountDownHelper {

	public interface CountDownListener {
		void onTick(long secondsUntilFinished);

		void onFinish();
	}

	private final CountDownTimer timer;

	/**
	 * The timer is built once, so calling start after cancel counts again from millisInFuture.
	 */
	public CountDownHelper(long millisInFuture, long countDownInterval, final CountDownListener listener) {
		timer = new CountDownTimer(millisInFuture, countDownInterval) {
			// For example, 59 400 ms left gives (59 400 + 500) / 1000 = 59, and 400 ms left gives
			// 0.
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounded to the nearest second, so a 60 s countdown starts at 60.
				listener.onTick((millisUntilFinished + 500) / 1000);
			}

			@Override
			public void onFinish() {
				listener.onFinish();
			}
		};
	}

	public void start() {
		timer.start();
	}

	public void cancel() {
		timer.cancel();
	}
}
