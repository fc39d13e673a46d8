package cn.evledex.automail.ui.floatingwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 持有当前显示的进度悬浮窗，到时自动关闭
 */
public class FloatWindowStore {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static ProgressToast toast;
	private static long autoCloseMillis;
	private static Context appContext;

	private static final Runnable autoClose = new Runnable() {
		@Override
		public void run() {
			// Goes through the service, so its timer stops and the auto-fill service hears of it.
			FloatWindowService.closeFloatWindow(appContext);
		}
	};

	public static void show(Context context, long autoCloseTime) {
		appContext = context.getApplicationContext();
		autoCloseMillis = autoCloseTime;
		toast = ProgressToast.create(appContext, 1.0);
		toast.show();
		resetAutoCloseTime(context);
	}

	public static void dismiss(Context context) {
		handler.removeCallbacks(autoClose);
		if (toast != null) {
			toast.dismiss();
			toast = null;
		}
	}

	public static boolean isShowing() {
		return toast != null;
	}

	public static void updateProgress(int progress) {
		if (toast != null) {
			toast.setProgress(progress);
		}
	}

	/** Restarts the time left before the window closes on its own. */
	public static void resetAutoCloseTime(Context context) {
		handler.removeCallbacks(autoClose);
		if (toast != null) {
			handler.postDelayed(autoClose, autoCloseMillis);
		}
	}
}
