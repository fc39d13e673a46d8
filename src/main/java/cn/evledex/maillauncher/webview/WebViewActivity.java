/*
 * Shows the mail screen: a left menu of folders beside a web view. On creation it loads the
 * account's stored folders, or the defaults when none are stored. It then binds the menu, opens
 * the welcome page with the session id and asks the server for folder counts.
 * FolderManager.folders is shared by the menu, the settings adapter and saveFolders, and every
 * change made here is followed by saveFolders and refreshMenu. The options menu opens the folder
 * settings dialog or the about page.
 */
package cn.evledex.maillauncher.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;

import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.activity.AboutActivity;
import cn.evledex.maillauncher.bean.FolderItem;
import cn.evledex.maillauncher.leftmenu.LeftMenuAdapter;
import cn.evledex.maillauncher.leftmenu.SwitchListAdapter;
import cn.evledex.maillauncher.session.CookieStore;
import cn.evledex.maillauncher.session.FolderManager;
import cn.evledex.maillauncher.session.UserSession;
import cn.evledex.maillauncher.util.LoginPrefs;
import cn.evledex.mygreendao.Folders;
import cn.evledex.mygreendao.FoldersDao;
import cn.evledex.net.http.HttpRequest;
import cn.evledex.net.http.HttpResponse;
import cn.evledex.net.http.ResponseListener;

import java.util.List;

import mail139.launcher.R;

/**
 * 邮箱页：左侧文件夹菜单和邮箱网页
 */
public class WebViewActivity extends Activity implements LeftMenuAdapter.PageJumpListener {

	/**
	 * Set in onCreate from the display width in pixels; it stays 0 until the first instance is
	 * created.
	 */
	public static int screenWidth;
	/**
	 * Item ids that onCreateOptionsMenu adds and onOptionsItemSelected checks.
	 */
	private static final int MENU_FOLDERS = 1;
	private static final int MENU_ABOUT = 2;

	private WebView webView;
	private LeftMenuAdapter menuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		MailLauncherApplication.getInstance().addPendingActivity(this);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		webView = (WebView) findViewById(R.id.webview);
		// Turned on before the first loadUrl below, so the welcome page already runs with scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MailWebViewClient());

		FolderManager.ensureDefaultFolders();
		// Only rows whose ACCOUNT column equals the logged-in account are read.
		List<Folders> stored = dao().queryBuilder()
				.where(FoldersDao.Properties.Account.eq(LoginPrefs.getAccount())).list();
		if (!stored.isEmpty()) {
			FolderManager.replaceFolders(stored);
		} else {
			// An account without stored folders starts from the defaults, not the last account's.
			FolderManager.folders = FolderManager.createDefaultFolders();
		}
		menuAdapter = new LeftMenuAdapter(this, this);
		((ListView) findViewById(R.id.list_left_menu)).setAdapter(menuAdapter);
		webView.loadUrl(menuAdapter.welcomeUrl + CookieStore.getSid());
		loadFolderCounts();
	}

	/**
	 * Fetched from the application's DAO session on each call, not kept in a field.
	 */
	private static FoldersDao dao() {
		return MailLauncherApplication.getInstance().daoSession.getFoldersDao();
	}

	/** The server's folder counts reach the menu and the database. */
	private void loadFolderCounts() {
		HttpRequest.send(UserSession.serverUrl + "/folders", new HttpResponse(), new ResponseListener() {
			@Override
			public void onReceive(final HttpResponse response) {
				// The reply arrives on a background thread, so the work moves to the UI thread,
				// where the adapter may be notified.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Counts are applied, stored and then drawn, so the database and the menu
						// both end up with the new counts.
						FolderManager.applyFolderCounts(response.body);
						saveFolders();
						refreshMenu();
					}
				});
			}
		}, "sid", CookieStore.getSid());
	}

	/** Replaces the account's stored folders with the menu's. */
	public void saveFolders() {
		String account = LoginPrefs.getAccount();
		// Every row of the account is deleted first and the list is then inserted again, so
		// folders dropped from the list leave no rows behind.
		dao().queryBuilder().where(FoldersDao.Properties.Account.eq(account)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
		for (FolderItem folder : FolderManager.folders) {
			Folders row = FolderManager.toFolders(folder);
			// A folder for which toFolders returns null gets no row.
			if (row != null) {
				dao().insert(row);
			}
		}
	}

	public void refreshMenu() {
		menuAdapter.notifyDataSetChanged();
	}

	@Override
	public void gotoNewPage(String url) {
		webView.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Order 0 and 1 puts folder settings above about.
		menu.add(0, MENU_FOLDERS, 0, "文件夹设置");
		menu.add(0, MENU_ABOUT, 1, "关于");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_FOLDERS) {
			showFolderSwitches();
			return true;
		} else if (item.getItemId() == MENU_ABOUT) {
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		}
		// Any other item goes to the default handling.
		return super.onOptionsItemSelected(item);
	}

	private void showFolderSwitches() {
		// The switches start from what shows now.
		FolderManager.resetPendingVisibility(FolderManager.folders);
		// A new adapter for each opening of the dialog.
		final SwitchListAdapter switchAdapter = new SwitchListAdapter(this);
		ListView list = new ListView(this);
		list.setAdapter(switchAdapter);
		// Cancel has a null listener and only closes the dialog: confirm is not called, so nothing
		// is applied or saved.
		new AlertDialog.Builder(this).setTitle("文件夹设置").setView(list)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switchAdapter.confirm();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Leaving the mail screen closes every page. */
	@Override
	public void onBackPressed() {
		// Back first walks the web view's history; only on its first page does it close every
		// page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			MailLauncherApplication.getInstance().finishAllActivities();
		}
	}
}
