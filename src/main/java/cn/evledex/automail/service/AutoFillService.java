/*
 * The static helpers start and stop the service by intent; onBind returns null, so it can be
 * started but not bound, and a repeated start reuses the running instance.
 */
package cn.evledex.automail.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 取得配置后运行的自动填写服务，悬浮窗关闭时结束
 */
public class AutoFillService extends Service {

	public static void start(Context context) {
		context.startService(new Intent(context, AutoFillService.class));
	}

	public static void onFloatWindowClosed(Context context) {
		context.stopService(new Intent(context, AutoFillService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
