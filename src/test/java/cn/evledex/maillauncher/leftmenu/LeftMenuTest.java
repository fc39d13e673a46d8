/*
 * Tests the mail screen's left folder menu. Before each test, the server is given two folders for
 * MOBILE and MOBILE logs in through MainActivity. Each test then builds WebViewActivity and reads
 * rows straight from its menu adapter. The tests cover unread counts and icons, the URL of a
 * tapped folder, stored counts when the folder request fails, the folder switch dialog, and
 * keeping each account's choice of shown folders apart.
 */
package cn.evledex.maillauncher.leftmenu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.bean.FolderItem;
import cn.evledex.maillauncher.session.FolderManager;
import cn.evledex.maillauncher.util.LoginPrefs;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.maillauncher.widget.ColorCircleDrawable;
import cn.evledex.mygreendao.Folders;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mail139.launcher.AppTestBase;
import mail139.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LeftMenuTest extends AppTestBase {
	/**
	 * Two server folders: the inbox, type 1 with 4 unread, and a custom folder 工作, type 5 with a
	 * color and 2 unread.
	 */
	private static final String FOLDERS = "[{\"name\":\"收件箱\",\"type\":1,\"fid\":1,\"stats\":{\"unreadMessageCount\":4}},"
			+ "{\"name\":\"工作\",\"type\":5,\"fid\":2001,\"folderColor\":3,\"stats\":{\"unreadMessageCount\":2}}]";
	private ListView menu;

	@Before
	public void logIn() {
		// The two numbers reach the menu as the unread counts of 待办任务 and 星标邮件, 5 and 6, as the
		// first test checks.
		server.setFolders(MOBILE, FOLDERS, 5, 6);
		logIn(MOBILE);
	}

	private void logIn(String account) {
		// Auto-login is turned off so the screen waits for the typed login. Old starts are cleared
		// so the wait sees only this login's start.
		LoginPrefs.setAutoLogin(false);
		shadowOf(app).clearNextStartedActivities();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	private WebViewActivity openMail() {
		WebViewActivity mail = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		menu = mail.findViewById(R.id.list_left_menu);
		return mail;
	}

	private View row(String name) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view, so it reflects the
			// adapter's current data.
			View row = menu.getAdapter().getView(i, null, menu);
			if (name.contentEquals(((TextView) row.findViewById(R.id.txt_folder_name)).getText())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private String unread(String name) {
		TextView count = row(name).findViewById(R.id.txt_unread_number);
		// A hidden count reads as an empty string, so a folder with no unread count gives "".
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	private int shown(String name) {
		return row(name).findViewById(R.id.rlyt_left_menu_item).getVisibility();
	}

	/**
	 * Keyed by folder name, keeping only the given account's rows; a name repeated within one
	 * account keeps the last row loaded.
	 */
	private Map<String, Folders> stored(String account) {
		Map<String, Folders> rows = new HashMap<>();
		for (Folders f : app.daoSession.getFoldersDao().loadAll()) {
			if (account.equals(f.getAccount())) {
				rows.put(f.getName(), f);
			}
		}
		return rows;
	}

	/** Flips the named folders' switches in 文件夹设置 and presses 确定. */
	private void switchFolders(WebViewActivity mail, String... names) {
		shadowOf(mail).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView switches = (ListView) shadowOf(dialog).getView();
		for (int i = 0; i < switches.getAdapter().getCount(); i++) {
			View item = switches.getAdapter().getView(i, null, switches);
			CharSequence name = ((TextView) item.findViewById(R.id.txt_switch_folder_name)).getText();
			if (Arrays.asList(names).contains(name.toString())) {
				// Clicking toggles a switch; switches whose names are not listed keep their state.
				item.findViewById(R.id.switch_folder).performClick();
			}
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the menu apply the new choices before the test reads rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuShowsServerFoldersOpensTappedOneAndKeepsCounts() {
		WebViewActivity mail = openMail();
		// The server's counts arrive after the menu first shows, so the test waits for 工作's count.
		waitFor(() -> "2".equals(unread("工作")));
		assertEquals("4", unread("收件箱"));
		assertEquals("5", unread("待办任务"));
		assertEquals("6", unread("星标邮件"));
		// 已发送 has a row even though the server didn't list it, and it shows no count.
		assertEquals("", unread("已发送"));
		ImageView inboxIcon = row("收件箱").findViewById(R.id.img_folder_icon);
		assertEquals(R.mipmap.inbox_mail_icon, shadowOf(inboxIcon.getDrawable()).getCreatedFromResId());
		// A custom folder gets a color circle instead of a resource icon.
		assertTrue(((ImageView) row("工作").findViewById(R.id.img_folder_icon)).getDrawable() instanceof ColorCircleDrawable);
		assertEquals(2, stored(MOBILE).get("工作").getUnreadCount().intValue());

		row("收件箱").findViewById(R.id.rlyt_left_menu_item).performClick();
		FolderItem inbox = FolderManager.findFolderByName("收件箱", FolderManager.folders);
		String url = shadowOf((WebView) mail.findViewById(R.id.webview)).getLastLoadedUrl();
		// The loaded URL must equal what the adapter builds for the inbox, carrying its fid 1.
		assertEquals(((LeftMenuAdapter) menu.getAdapter()).buildFolderUrl(inbox), url);
		assertTrue(url.contains("&fid=1&") && inbox.isSelected());

		// With the folder request failing, a new mail screen still shows the counts stored earlier
		// right away, and the request is still made.
		server.failNext("/mail/folders", "FA_DOWN", 1);
		openMail();
		assertEquals("2", unread("工作"));
		assertEquals("4", unread("收件箱"));
		waitFor(() -> server.records("/mail/folders").size() == 2);
	}

	@Test
	public void folderSwitchesChangeWhichFoldersShow() {
		WebViewActivity mail = openMail();
		waitFor(() -> "2".equals(unread("工作")));
		// A custom folder starts hidden and the inbox shown. Switching both swaps that, and the
		// choice is stored.
		assertEquals(View.GONE, shown("工作"));
		assertEquals(View.VISIBLE, shown("收件箱"));
		switchFolders(mail, "工作", "收件箱");
		assertEquals(View.VISIBLE, shown("工作"));
		assertEquals(View.GONE, shown("收件箱"));
		assertTrue(stored(MOBILE).get("工作").getIsShow());
		assertFalse(stored(MOBILE).get("收件箱").getIsShow());
	}

	@Test
	public void anAccountWithoutStoredFoldersStartsFromTheDefaults() {
		String other = "13900000000";
		server.addAccount(other, PASSWORD, IMSI);
		// Hiding 已发送 for MOBILE must not carry over. The new account starts from the defaults with
		// its own stored rows, and MOBILE's choice comes back when it logs in again.
		switchFolders(openMail(), "已发送");
		assertEquals(View.GONE, shown("已发送"));

		logIn(other);
		openMail();
		assertEquals(View.VISIBLE, shown("已发送"));
		waitFor(() -> stored(other).containsKey("已发送"));
		assertTrue(stored(other).get("已发送").getIsShow());
		assertFalse(stored(MOBILE).get("已发送").getIsShow());

		logIn(MOBILE);
		openMail();
		assertEquals(View.GONE, shown("已发送"));
	}
}
