/*
 * Drives a floating progress window for an email client by sending intents to itself: the static
 * helpers send action strings, and onStartCommand applies them on the main thread to
 * FloatWindowStore and to counters it shares with a 500 ms Timer task. Opening resets the counters
 * and starts the timer. The task raises the percentage by 10 each second and closes the window
 * once neither the email client nor this app is visible. After 10 s it switches to a fast finish
 * that fills to 100 and closes. Closing cancels the timer and notifies AutoFillService.
 */
package cn.evledex.automail.ui.floatingwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.evledex.automail.service.AutoFillService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {

    private String logTag = getClass().getSimpleName();

    private Handler handler = new Handler();

    /**
     * Non-null exactly while a refresh schedule runs; open creates it only when null, so repeated
     * opens keep one timer, and close and onDestroy cancel and clear it.
     */
    private Timer timer;

    private TimerTask refreshTask;

    /**
     * 记录总的计数
     */
    private long autoCloseTime = 0;

    /**
     * 当前进度百分比
     */
    private int progressPercent = 0;

    /**
     * 是否进入自动关闭阶段（进度自增至100后关闭悬浮窗）
     */
    private boolean percentAutoIncrease = false;

    /**
     * 当前被填写的邮件客户端的包名
     */
    private String emailPackageName;

    /**
     * Runs on the Timer thread every 500 ms. It never touches views itself; every change goes
     * through startService intents, which onStartCommand handles on the main thread. Both hold the
     * service's lock while they read and write the counters.
     */
    class RefreshTask extends TimerTask {
        @Override
        public void run() { synchronized (FloatWindowService.this) {
            // Milliseconds since the last open or update_auto_close_time reset, so it stays a
            // multiple of 500.
            autoCloseTime += 500;
            // 没有显示悬浮窗则不进行动作
            Log.d(logTag,"刷新界面  autoCloseTime = " + autoCloseTime + "  progressPercent = " + progressPercent + "  percentAutoIncrease = " + percentAutoIncrease);
            if (FloatWindowStore.isShowing()) {
                // 未进入自动关闭阶段时，每秒让百分比自增
                if (!percentAutoIncrease) {
                    // Only whole-second ticks count: from 0 the value reads 10 at 1 s and reaches
                    // 100 at 10 s, because the check still lets 90 become 100 and then stops
                    // further rises.
                    if (autoCloseTime % 1000 == 0 && progressPercent <= 90) {
                        progressPercent += 10;
                        updateAutoProgress(getApplicationContext(), progressPercent);
                    }
                    // The window stays only while the package recorded at open, or this app
                    // itself, is foreground or visible; otherwise it is closed, which also stops
                    // this timer.
                    if (!isEmailClientForeground(getApplicationContext())) {
                        // 邮件客户端不在前台时移除悬浮窗
                        Log.d(logTag,"回到桌面");
                        closeFloatWindow(getApplicationContext());
                    } else {
                        // 如果超过定时关闭时间，则开始自增
                        if (autoCloseTime > 10 * 1000) {
                            // From the 10.5 s tick on, this asks for the finishing phase; the flag
                            // itself is set only when onStartCommand handles that intent.
                            autoCloseFloatWindow(getApplicationContext());
                        }
                    }
                } else {
                    // Finishing phase: +10 per 500 ms tick, with no foreground check. Example:
                    // from 40 it shows 50 through 100 over six ticks, and the seventh tick clamps
                    // 110 to 100, pushes it and closes.
                    progressPercent += 10;
                    if (progressPercent > 100) {
                        progressPercent = 100;
                        updateAutoProgress(getApplicationContext(), progressPercent);
                        closeFloatWindow(getApplicationContext());
                    } else {
                        updateAutoProgress(getApplicationContext(), progressPercent);
                    }
                }
            }
        }}
    }

    /**
     * 启动悬浮窗服务并打开悬浮窗
     */
    public static void start(Context context) {
        // Passes this app's own package as the email package, so the foreground check passes
        // whenever this app is visible.
        openFloatWindow(context, context.getPackageName());
    }

    /**
     * 关闭悬浮窗
     *
     * @param context
     */
    public static void closeFloatWindow(Context context) {
        // These isShowing guards skip the intent, and so skip starting the service, when no window
        // is up; openFloatWindow has no guard because it creates the window.
        if (FloatWindowStore.isShowing()) {
            startServiceWithPackage(context, "close_float_window", "");
        }
    }

    public static void updateAutoProgress(Context context, int progress) {
        if (FloatWindowStore.isShowing()) {
            startServiceWithProgress(context, "update_auto_progress", progress);
        }
    }

    /**
     * 创建悬浮窗
     *
     * @param context
     * @param packageName
     */
    public static void openFloatWindow(Context context, String packageName) {
        startServiceWithPackage(context, "open_float_window", packageName);
    }

    /**
     * 启动 FloatWindowService
     *
     * @param context
     * @param action
     * @param progress
     */
    private static void startServiceWithProgress(Context context, String action, int progress) {
        Intent intent = new Intent(context, FloatWindowService.class);
        intent.setAction(action);
        intent.putExtra("progress_percent", progress);
        context.startService(intent);
    }

    /**
     * 启动 FloatWindowService
     *
     * @param context
     * @param action
     * @param packageName
     */
    private static void startServiceWithPackage(Context context, String action, String packageName) {
        // onStartCommand reads email_package_name only for open_float_window and progress_percent
        // only for update_auto_progress, so the empty string sent with other actions is never
        // read.
        Intent intent = new Intent(context, FloatWindowService.class);
        intent.setAction(action);
        intent.putExtra("email_package_name", packageName);
        context.startService(intent);
    }

    /**
     * 自动关闭悬浮窗
     *
     * @param context
     */
    public static void autoCloseFloatWindow(Context context) {
        if (FloatWindowStore.isShowing()) {
            startServiceWithPackage(context, "auto_close_float_window", "");
        }
    }

    /**
     * 更新自动关闭悬浮窗计时
     *
     * @param context
     */
    public static void updateAutoCloseTime(Context context) {
        if (FloatWindowStore.isShowing()) {
            startServiceWithPackage(context, "update_auto_close_time", "");
        }
    }

    /**
     * 当前邮箱是否在前台
     * @param context
     * @return
     */
    private boolean isEmailClientForeground(Context context) {
        // A process counts only at FOREGROUND or VISIBLE importance, matched by processName
        // against the recorded package or this app's package; background or cached processes count
        // as not in front.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        Log.i("FloatWindowService", "isEmailClientForeground");
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            Log.i("FloatWindowService", "emailPackage = " + emailPackageName + "  " + appProcess.processName + "  状态 ：" + appProcess.importance + "  client = " + context.getPackageName());
            if ((appProcess.processName.equals(emailPackageName) || appProcess.processName.equals(context.getPackageName())) &&
                    (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i(logTag,"onDestroy");
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Synchronized on the service, the same lock RefreshTask takes, so a tick never sees the
     * counters half reset by open_float_window.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "lcq:onStartCommand");
        if (intent != null) {
            String action = intent.getAction();
            if ("open_float_window".equals(action)) {
                Log.d(logTag, "创建窗口");
                emailPackageName = intent.getStringExtra("email_package_name");
                // Opening while already shown only re-targets the package and restarts progress
                // and countdown from 0; the window and timer are reused.
                if (!FloatWindowStore.isShowing()) {
                    FloatWindowStore.show(getApplicationContext(), 180000L);
                }
                percentAutoIncrease = false;
                progressPercent = 0;
                FloatWindowStore.updateProgress(progressPercent);
                autoCloseTime = 0;
                if (timer == null) {
                    timer = new Timer();
                    refreshTask = new RefreshTask();
                    timer.scheduleAtFixedRate(refreshTask, 0, 500);
                }
            } else if ("close_float_window".equals(action)) {
                Log.d(logTag, "关闭窗口");
                FloatWindowStore.dismiss(getApplicationContext());
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Runs on every close request, including those from the foreground check and the
                // finishing phase, after the window is gone and the timer stopped.
                AutoFillService.onFloatWindowClosed(getApplicationContext());
            } else if ("auto_close_float_window".equals(action)) {
                percentAutoIncrease = true;
            } else if ("update_auto_close_time".equals(action)) {
                Log.d(logTag, "更新窗口时间");
                // Restarts the 10 s countdown without touching progressPercent, so progress keeps
                // climbing from its current value.
                autoCloseTime = 0;
                FloatWindowStore.resetAutoCloseTime(getApplicationContext());
            } else if ("update_auto_progress".equals(action)) {
                FloatWindowStore.updateProgress(intent.getIntExtra("progress_percent", 0));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
