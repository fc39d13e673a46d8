/*
 * Holds one folder of the left menu: its name, icon resource, unread count, id, type, color, extra
 * URL parameters and three flags. show is the visibility in force and showPending the one being
 * edited in the folder settings; the constructor sets both to the same value. That way a settings
 * switch drawn before any edit shows the current visibility. selected marks the folder that was
 * last clicked, and FolderClickListener sets it.
 */
package cn.evledex.maillauncher.bean;

/**
 * 左侧菜单中的一个文件夹
 */
public class FolderItem {

	private String name;
	/**
	 * An Android resource id with no setter, so it is fixed at construction.
	 */
	private int iconRes;
	private int unreadCount;
	private boolean show;
	/** The visibility chosen in the folder settings, committed to show by applyVisibility. */
	private boolean showPending;
	private int fid;
	private int folderType;
	/**
	 * No constructor sets it, so it stays 0 until setFolderColor.
	 */
	private int folderColor;
	private String extraParams;
	/**
	 * Starts false for every new folder.
	 */
	private boolean selected;

	public FolderItem(String name, int iconRes, int unreadCount, boolean show, int fid, int folderType) {
		// This form leaves extraParams null.
		this(name, iconRes, unreadCount, show, fid, folderType, null);
	}

	/** extraParams are appended to the folder's URL and start with "&". */
	public FolderItem(String name, int iconRes, int unreadCount, boolean show, int fid, int folderType,
			String extraParams) {
		this.name = name;
		this.iconRes = iconRes;
		this.unreadCount = unreadCount;
		this.show = show;
		// Starts equal to show, so the settings dialog shows the current state until a switch is
		// moved.
		this.showPending = show;
		this.fid = fid;
		this.folderType = folderType;
		this.extraParams = extraParams;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isShowPending() {
		return showPending;
	}

	public void setShowPending(boolean showPending) {
		this.showPending = showPending;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getFolderType() {
		return folderType;
	}

	public int getFolderColor() {
		return folderColor;
	}

	public void setFolderColor(int folderColor) {
		this.folderColor = folderColor;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
