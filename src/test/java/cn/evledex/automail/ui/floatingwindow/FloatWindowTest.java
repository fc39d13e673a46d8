/*
 * Tests the float window. The service opens it, counts progress up from 10 to 100 and closes
 * itself. The store shows a time-limited window whose number runs ahead of the progress it is
 * given. The progress toast never adds more than one view, and the small view follows a drag. The
 * first test runs the service by hand, feeding each intent it starts back into onStartCommand
 * until a close arrives.
 */
package cn.evledex.automail.ui.floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evledex.automail.service.AutoFillService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mail139.launcher.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatWindowTest extends AppTestBase {

	@Test
	public void floatWindowOpensCountsUpAndClosesItself() throws Exception {
		// Makes the app's process report foreground importance before the service starts.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		FloatWindowService.start(app);
		ServiceController<FloatWindowService> controller = Robolectric.buildService(FloatWindowService.class).create();
		List<Integer> progress = new ArrayList<>();
		boolean autoClosing = false;
		// Polls for up to 20 seconds, feeding each started intent to the single built service by
		// hand.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Intent intent = nextStarted(FloatWindowService.class);
			if (intent == null) {
				Thread.sleep(20);
				continue;
			}
			controller.get().onStartCommand(intent, 0, 1);
			if ("update_auto_progress".equals(intent.getAction())) {
				progress.add(intent.getIntExtra("progress_percent", 0));
			}
			// Records whether an auto-close was seen at any point; the loop ends only at the final
			// close or at the deadline.
			autoClosing |= "auto_close_float_window".equals(intent.getAction());
			if ("close_float_window".equals(intent.getAction())) {
				break;
			}
		}
		assertTrue(autoClosing);
		assertEquals(Integer.valueOf(10), progress.get(0));
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		// 100 must either be the last value or first appear after at least nine earlier updates.
		assertTrue(progress.indexOf(100) == progress.size() - 1 || progress.indexOf(100) > 8);
		assertFalse(FloatWindowStore.isShowing());
		// Closing is expected to stop AutoFillService as well.
		assertEquals(AutoFillService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void floatWindowShowsProgressAndClosesWhenItsTimeRunsOut() {
		// A 1000 ms window whose time running out should start a close intent.
		FloatWindowStore.show(app, 1000);
		FloatWindowStore.updateProgress(50);
		WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		TextView number = (TextView) ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().get(0)
				.findViewById(mail139.launcher.R.id.auto_mail_filling_progress_num);
		int shown = Integer.parseInt(number.getText().toString());
		// The shown number is expected to run a little ahead of the 50 that was set, landing
		// between 54 and 58.
		assertTrue(shown >= 54 && shown <= 58);
		// 1100 ms goes past the 1000 ms limit.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		Intent close = nextStarted(FloatWindowService.class);
		assertEquals("close_float_window", close.getAction());
		FloatWindowStore.dismiss(app);
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().isEmpty());
	}

	@Test
	public void progressToastShowsAgainAfterDismissAndOnlyOnce() {
		// A show after dismiss adds the view again, but a second show while it is already showing
		// adds nothing, leaving one view.
		ProgressToast toast = ProgressToast.create(app, 1.0);
		toast.show();
		toast.dismiss();
		toast.show();
		toast.show();
		WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
	}

	@Test
	public void smallViewFollowsADrag() {
		FloatWindowSmallView view = new FloatWindowSmallView(app);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		view.setParams(params);
		((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
		long now = SystemClock.uptimeMillis();
		// The view keeps the touch offset. A down at (20, 30) followed by a move to (500, 400)
		// places the window at 500-20 = 480 across and 400-30-statusBar = 370-statusBar down, with
		// the status bar height read from the system dimension.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 30, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500, 400, 0));
		Resources res = app.getResources();
		int statusBar = res.getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
		assertEquals(480, params.x);
		assertEquals(370 - statusBar, params.y);
	}
}
