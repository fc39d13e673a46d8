/*
 * Sets up process-wide state at startup and exposes it through a static instance: the shared image
 * loader, a DAO session over the "folders-db" SQLite database, a reset of saved session data when
 * the version changes, the SDKs, and a screen on/off receiver. Other code reaches the database
 * through the public database, daoMaster and daoSession fields, which are filled in onCreate
 * before any activity runs. Two activity lists let callers close registered pages together, and
 * finishAllActivities closes both lists.
 */
package cn.evledex.maillauncher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.automail.NativeMailActivationSDK;
import cn.evledex.db.MailSQLiteOpenHelper;
import cn.evledex.maillauncher.broadcastreceiver.ScreenStateBroadcastReceiver;
import cn.evledex.maillauncher.session.UserSession;
import cn.evledex.maillauncher.util.PackageHelper;
import cn.evledex.mygreendao.DaoMaster;
import cn.evledex.mygreendao.DaoSession;

import com.chinaMobile.MobileAgent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedList;
import java.util.List;

import mail139.umcsdk.UMCSDK;

/**
 * Application，保存全局实例、数据库会话和打开的页面
 */
public class MailLauncherApplication extends Application {

	public static boolean debugEnabled = false;
	ScreenStateBroadcastReceiver screenReceiver;

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	public static MailLauncherApplication instance;
	public SQLiteDatabase database;
    public DaoMaster daoMaster;
    public DaoSession daoSession;
	
	private List<Activity> openActivities = new LinkedList<Activity>();
    
	/**
	 * A second list, finished only by finishAllActivities, after the open pages.
	 */
	private List<Activity> pendingActivities = new LinkedList<Activity>();
	
	public static synchronized MailLauncherApplication getInstance() {
		return instance;
	}

    /**
     * Configures the shared ImageLoader singleton, which must happen before any image is
     * requested. Thread priority 3 is below Java's normal 5. The disk cache uses MD5 file names
     * and is capped at 50 * 1024 * 1024 = 52,428,800 bytes, and LIFO order loads the newest
     * request first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();

        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Registered on the application itself, so it keeps receiving screen off and on broadcasts
     * until onTerminate unregisters it.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

	/**
	 * getWritableDatabase opens or creates the database through the helper, and one DAO session is
	 * then shared by all callers.
	 */
	private void initDatabase(){
		MailSQLiteOpenHelper helper = new MailSQLiteOpenHelper(this, "folders-db", null);
        database = helper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
	}
	
	/**
	 * 记录打开的activity，方便退出所有页面
	 */
	public void addActivity(Activity activity) {
		openActivities.add(activity);
	}

	/**
	 * 退出正在打开的页面
	 */
	public void finishActivities() {
		// Null entries are skipped; finish only asks each activity to close, so they go away
		// asynchronously.
		for (Activity activity : openActivities) {
			if (null != activity) {
				activity.finish();
			}
		}
	}

	/**
	 * 记录要退出的activity，一次性退出所有页面
	 */
	public void addPendingActivity(Activity activity) {
		pendingActivities.add(activity);
	}

	/**
	 * 退出所有页面
	 */
	public void finishAllActivities() {
		// Open pages are finished first, then the pending ones.
		finishActivities();
		for (Activity activity : pendingActivities) {
			if (null != activity) {
				activity.finish();
			}
		}

	}
	
	@Override
	public void onCreate() {
		super.onCreate();
        // Assigned first so getInstance is non-null for the rest of startup.
        instance = this;
        UMCSDK.getInstance().isTest(false);
		//初始化缓存框架
        initImageLoader(getApplicationContext());

		initDatabase();
        // The version code is turned into a string, e.g. 12 becomes "12". A first run or an
        // upgrade won't match the saved value, so saved data is cleared and the new version
        // stored.
        String versionCode = "" + PackageHelper.getInstance(this).getVersionCode();
        // 版本变化时重置已保存的数据
        if (!versionCode.equals(UserSession.getSavedVersion())) {
            UserSession.clearSavedData();
            UserSession.saveVersion(versionCode);
        }

        // The default channel ID is set only when UserSession has none, so a saved value is kept.
        if (UserSession.getChannelId() == null) {
            UserSession.setChannelId("2011101");
        }
        UMCSDK.getInstance().init(instance);
        NativeMailActivationSDK.getInstance().init(instance);

        // Must be created before registerScreenReceiver, which passes this field to
        // registerReceiver.
        screenReceiver = new ScreenStateBroadcastReceiver();
        registerScreenReceiver();

		MobileAgent.updateOnlineConfig(this);
        // The listener receives the result of the online config update requested just above.
        MobileAgent.setUpdateOnlineConfigListen(new OnlineConfigListener(this));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
        unregisterScreenReceiver();
	}

}
