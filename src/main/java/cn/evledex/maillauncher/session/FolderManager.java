/*
 * Keeps the mail folder list in static lists and refreshes it from a server JSON reply.
 * applyFolderCounts rebuilds serverFolders from the built-in defaults and fills in the counts. It
 * then lets parseFolderArray update the defaults and append custom (type 3) and tag (type 5)
 * folders, and syncFolders merges serverFolders into folders in place. replaceFolders instead
 * rebuilds folders from stored Folders rows, reusing objects from defaultFolders, so
 * defaultFolders must already hold the defaults for type 1 rows to survive. Folders are matched by
 * name throughout, so folders that share a name collapse to the last one found.
 */
package cn.evledex.maillauncher.session;

import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.bean.FolderItem;
import cn.evledex.maillauncher.util.LoginPrefs;
import cn.evledex.maillauncher.util.Logger;
import cn.evledex.maillauncher.util.StringHelper;
import cn.evledex.mygreendao.Folders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mail139.launcher.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolderManager {
	/**
	 * The working list that the others are merged into; syncFolders changes it in place, while
	 * ensureDefaultFolders and replaceFolders assign a new list to the field.
	 */
	public static List<FolderItem> folders = Collections
			.synchronizedList(new ArrayList<FolderItem>());
	public static List<FolderItem> backupFolders = Collections
			.synchronizedList(new ArrayList<FolderItem>());
	/**
	 * Source of the FolderItem objects that replaceFolders reuses for type 1 rows.
	 */
	public static List<FolderItem> defaultFolders = Collections
			.synchronizedList(new ArrayList<FolderItem>());
	public static List<FolderItem> tagFolders = Collections
			.synchronizedList(new ArrayList<FolderItem>());// 标签文件夹缓存
	/**
	 * Emptied and refilled with type 3 folders on each S_OK reply handled by applyFolderCounts.
	 */
	public static List<FolderItem> customFolders = Collections
			.synchronizedList(new ArrayList<FolderItem>());
	/**
	 * Latest server view: the defaults plus custom and tag folders, rebuilt by applyFolderCounts.
	 */
	public static List<FolderItem> serverFolders = Collections
			.synchronizedList(new ArrayList<FolderItem>());
	/**
	 * Thirty-six colour strings in #RRGGBB form.
	 */
	public static String[] folderColors = { "#FF0000", "#FF9900", "#C19A00",
			"#00A301", "#009898", "#CCCC99", "#FF6633", "#CC6666", "#AD33AD",
			"#9900FF", "#99CC66", "#66CCCC", "#3399FF", "#2B8787", "#855C85",
			"#6699FF", "#3385D6", "#335CAD", "#5F27B3", "#262ED7", "#D5D2C0",
			"#B5BFCA", "#999999", "#666666", "#333333", "#729C3B", "#58A8B4",
			"#5883BF", "#6D72BA", "#E3A325", "#DA8A22", "#B34731", "#BB4C91",
			"#995AAE", "#CC0000", "#FCD468" };

	// returns the last matching folder, skipping null entries
	public static FolderItem findFolderByName(String name, List<FolderItem> list) {
		FolderItem fi = null;
		for (FolderItem item : list) {
			if (item != null && item.getName().equals(name)) {
				fi = item;
			}
		}
		return fi;
	}

	/**
	 * Returns null when LoginPrefs.getAccount() is empty. Otherwise it copies the item's fields
	 * together with that account, passing null as the first argument.
	 */
	public static Folders toFolders(FolderItem folder) {
		String account = LoginPrefs.getAccount();
		if (!StringHelper.isEmpty(account)) {
			return new Folders(null, folder.getName(), account,
					folder.getUnreadCount(), folder.getFid(),
					folder.getFolderType(), folder.isShow(),
					folder.getFolderColor());
		}
		return null;
	}

	/**
	 * Acts only when folders is empty, and builds two separate default lists, so defaultFolders
	 * and folders share no FolderItem objects.
	 */
	public static void ensureDefaultFolders() {
		if (folders.size() == 0) {
			defaultFolders = createDefaultFolders();
			folders = createDefaultFolders();
		}
	}

	/**
	 * Copies only the unread count and colour; the target keeps its name, fid, visibility and
	 * selection.
	 */
	public static void copyFolderState(FolderItem target, FolderItem source) {
		target.setUnreadCount(source.getUnreadCount());
		target.setFolderColor(source.getFolderColor());
	}

	/**
	 * Synchronized on the class. A null response or a reply without code S_OK changes nothing. A
	 * JSONException thrown after the rebuild leaves serverFolders and the caches partly updated
	 * and skips syncFolders.
	 */
	public synchronized static void applyFolderCounts(String response) {
		if (null != response) {
			try {
				JSONObject result = new JSONObject(response);
				if (result.has("code")
						&& "S_OK".equals(result.getString("code"))) {
					Logger.log("test", "code: S_OK");
					// Rebuilt from defaults on every S_OK reply, before counts are applied and
					// before "var" appends custom and tag folders to it and to their emptied caches.
					serverFolders = createDefaultFolders();
					customFolders.clear();
					tagFolders.clear();
					// This lookup cannot return null: serverFolders was just rebuilt from
					// createDefaultFolders, which contains this name and 星标邮件.
					if (result.has("todoTaskCount")) {
						FolderItem todoTaskfolder = findFolderByName("待办任务",
								serverFolders);
						Logger.log("test",
								"todoTaskCount: "
										+ result.getInt("todoTaskCount"));
						todoTaskfolder.setUnreadCount(result.getInt("todoTaskCount"));
					}
					if (result.has("unreadStarCount")) {
						FolderItem starFolder = findFolderByName("星标邮件",
								serverFolders);
						Logger.log("test",
								"unreadStarCount: "
										+ result.getInt("unreadStarCount"));
						starFolder.setUnreadCount(result.getInt("unreadStarCount"));
					}
					if (result.has("var")) {
						JSONArray jsonArray = result.getJSONArray("var");
						parseFolderArray(jsonArray);
					}
					// Merging last means folders sees the counts and the new custom and tag
					// folders only once the whole reply is parsed.
					syncFolders();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Commits the pending flag to the shown flag. resetPendingVisibility copies the other way.
	 */
	public static void applyVisibility(List<FolderItem> folders) {
		for (FolderItem item : folders) {
			item.setShow(item.isShowPending());
		}
	}

	/**
	 * Each entry has its own try, so a bad entry is skipped and the rest still parse. Entries
	 * lacking name or type, or with another type, are ignored, and so is a type 1 entry whose name
	 * matches no default.
	 */
	public static void parseFolderArray(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject folder;
			try {
				folder = (JSONObject) jsonArray.get(i);
				if (folder.has("name") && folder.has("type")) {
					if (1 == folder.getInt("type")) {
						FolderItem serverFolder = findFolderByName(
								folder.getString("name"), serverFolders);
						if (null != serverFolder) {
							updateFolderStats(folder, serverFolder);
						}
					} else if (3 == folder.getInt("type")) {
						addCustomFolder(folder);
					} else if (5 == folder.getInt("type")) {// 构造一个标签文件夹并添加到缓存列表
						addTagFolder(folder);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts from the newCustomFolder template, so a missing fid or name keeps the template's
	 * value. Because both adds come last, a JSONException midway leaves the folder out of both
	 * lists.
	 */
	public static void addCustomFolder(JSONObject folder) {
		FolderItem newFolder = newCustomFolder();
		try {
			if (folder.has("fid")) {
				newFolder.setFid(folder.getInt("fid"));
			}
			if (folder.has("name")) {
				newFolder.setName(folder.getString("name"));
			}
			if (folder.has("stats")) {
				JSONObject stats = folder.getJSONObject("stats");
				if (stats.has("unreadMessageCount")) {
					newFolder.setUnreadCount(stats.getInt("unreadMessageCount"));
				}
			}
			customFolders.add(newFolder);
			serverFolders.add(newFolder);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 添加标签文件夹到缓存，核心代码
	public static void addTagFolder(JSONObject folder) {
		// Works like addCustomFolder, but also reads an integer folderColor and adds to tagFolders
		// instead of customFolders.
		FolderItem newFolder = newTagFolder();
		try {
			if (folder.has("fid")) {// 标签文件夹的fid
				newFolder.setFid(folder.getInt("fid"));
			}
			if (folder.has("name")) {// 标签文件夹的name
				newFolder.setName(folder.getString("name"));
			}
			if (folder.has("folderColor")) {// 标签文件夹的folderColor
				newFolder.setFolderColor(folder.getInt("folderColor"));
			}
			if (folder.has("stats")) {// 标签文件夹的未读邮件个数
				JSONObject stats = folder.getJSONObject("stats");
				if (stats.has("unreadMessageCount")) {
					newFolder.setUnreadCount(stats.getInt("unreadMessageCount"));
				}
			}
			tagFolders.add(newFolder);
			serverFolders.add(newFolder);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the matched default in place; fid is set before stats are read, so a bad stats value
	 * still leaves the new fid.
	 */
	public static void updateFolderStats(JSONObject folder, FolderItem folderItem) {
		try {
			if (folder.has("fid")) {
				folderItem.setFid(folder.getInt("fid"));
			}
			if (folder.has("stats")) {
				JSONObject stats = folder.getJSONObject("stats");
				if (stats.has("unreadMessageCount")) {
					Logger.log("test",
							"unreadMessageCount: "
									+ stats.getInt("unreadMessageCount"));
					folderItem.setUnreadCount(stats.getInt("unreadMessageCount"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike findFolderByName this calls name.equals, so a null name or a null list entry throws.
	 * It returns the last match, or null if none matches.
	 */
	public static FolderItem findFolderByNameStrict(String name,
			List<FolderItem> list) {
		FolderItem fi = null;
		for (FolderItem item : list) {
			if (name.equals(item.getName())) {
				fi = item;
			}
		}
		return fi;
	}

	public static List<FolderItem> createDefaultFolders() {
		List<FolderItem> foldersList = new ArrayList<>();
		String inboxTitle = MailLauncherApplication.getInstance().getString(
				R.string.input_box);
		FolderItem inbox = new FolderItem(inboxTitle, R.mipmap.inbox_mail_icon, 0, true, 1,
				1);
		inbox.setSelected(true);
		foldersList.add(inbox);
		foldersList.add(new FolderItem("已发送", R.mipmap.sent_mail_icon, 0, true, 3, 1));
		foldersList.add(new FolderItem("草稿箱", R.mipmap.draft_mail_icon, 0, true, 2, 1));
		foldersList.add(new FolderItem("已删除", R.mipmap.delete_mail_icon, 0, true, 4, 1));
		foldersList.add(new FolderItem("垃圾邮件", R.mipmap.delete_mail_icon, 0, false, 5, 1));
		foldersList.add(new FolderItem("VIP邮件", R.mipmap.vip_mail_icon, 0, false, 0, 1,
				"&vip=1"));
		foldersList.add(new FolderItem("服务邮件", R.mipmap.service_mail_icon, 0, false, 8,
				1));
		foldersList.add(new FolderItem("星标邮件", R.mipmap.star_mail_icon, 0, false, 0, 1,
				"&isShowMarkMail=1"));
		foldersList.add(new FolderItem("待办任务", R.mipmap.todo_task_icon, 0, false, 0, 1,
				"&isShowTaskMail=1"));
		foldersList.add(new FolderItem("订阅邮件", R.mipmap.order_mail_icon, 0, false, 9,
				1));
		return foldersList;
	}

	/**
	 * Lets a pending visibility edit be cancelled by reloading each pending flag from the shown
	 * one.
	 */
	public static void resetPendingVisibility(List<FolderItem> folders) {
		for (FolderItem item : folders) {
			item.setShowPending(item.isShow());
		}
	}

	/**
	 * Type 1 rows reuse the same FolderItem from defaultFolders, so later changes show in both
	 * lists. A row whose name is not a default, or whose type is not 1, 3 or 5, is dropped. For
	 * example, rows [type 1 "已发送", type 3 "Work", type 7 "x"] give [the default 已发送, a new custom
	 * Work].
	 */
	public static void replaceFolders(List<Folders> daos) {
		List<FolderItem> newFolders = new ArrayList<>();
		for (Folders folder : daos) {
			String folderName = folder.getName();
			int type = folder.getFolderType();
			int unreadCount = folder.getUnreadCount();
			int fid = folder.getFid();
			boolean isShow = folder.getIsShow();
			int color = folder.getFolderColor();
			FolderItem serverFolder = null;
			if (1 == type) {
				serverFolder = findFolderByNameStrict(folderName, defaultFolders);
			} else if (3 == type) {
				serverFolder = newCustomFolder();
				serverFolder.setName(folderName);
			} else if (5 == type) {
				serverFolder = newTagFolder();
				serverFolder.setName(folderName);
			}

			if (serverFolder != null) {
				serverFolder.setUnreadCount(unreadCount);
				serverFolder.setFid(fid);
				serverFolder.setShow(isShow);
				serverFolder.setShowPending(isShow);
				serverFolder.setFolderColor(color);
				newFolders.add(serverFolder);
			}
		}
		// Replaces the static field itself, so a reference taken to the old list no longer sees
		// changes.
		folders = newFolders;
	}

	/**
	 * Template for type 3 folders; callers overwrite the name and, where given, the fid, count and
	 * colour.
	 */
	public static FolderItem newCustomFolder() {
		return new FolderItem("custom", R.mipmap.custom_folder_icon, 0, false, 100,
				3);
	}

	// 构造一个标签文件夹
	public static FolderItem newTagFolder() {
		return new FolderItem("tag", R.mipmap.custom_folder_icon, 0, false, 1000,
				5);
	}

	/**
	 * Clears selection on every item in folders, including the inbox that createDefaultFolders
	 * preselects.
	 */
	public static void clearSelectionState() {
		for (FolderItem item : folders) {
			item.setSelected(false);
		}
	}

	/**
	 * Runs two passes by name. The first keeps, in local order, each local folder also present on
	 * the server, copying its count and colour. The second appends server folders not yet in the
	 * local list. Example: local [收件箱, A] with server [收件箱, B] yields [收件箱 with the server count,
	 * B], and A is dropped.
	 */
	public static void syncFolders() {
		List<FolderItem> tempFolders = Collections
				.synchronizedList(new ArrayList<FolderItem>());
		tempFolders.clear();
		for (FolderItem folder : folders) {
			FolderItem serverFolder = findFolderByNameStrict(folder.getName(),
					serverFolders);
			if (serverFolder != null) {
				copyFolderState(folder, serverFolder);
				tempFolders.add(folder);
			} else {
				Logger.log("test", "remove folder: " + folder.getName());
			}
		}
		for (FolderItem folder : serverFolders) {
			FolderItem localFolder = findFolderByNameStrict(folder.getName(), folders);
			if (localFolder == null) {
				Logger.log("test", "add folder: " + folder.getName());
				tempFolders.add(folder);
			}
		}
		Logger.log("test", "synFolders");
		// Refills the same list object instead of assigning tempFolders, so references held
		// elsewhere see the result.
		folders.clear();
		folders.addAll(tempFolders);
	}
}
