/*
 * Is one row of the FOLDERS table: a folder of one account with its name, unread count, folder id,
 * type, visibility and color. Every field is a boxed type, so null stands for a NULL column. id
 * stays null until FoldersDao sets it after an insert.
 */
package cn.evledex.mygreendao;

// Written in the form greenDAO 2 generates.
/**
 * Entity mapped to table "FOLDERS".
 */
public class Folders {

	/**
	 * Primary key in column _id; null before insert, then the SQLite row id.
	 */
	private Long id;
	private String name;
	/**
	 * The account the row belongs to; WebViewActivity reads and deletes rows by this value.
	 */
	private String account;
	private Integer unreadCount;
	private Integer fid;
	private Integer folderType;
	/**
	 * Stored as 1 or 0 in an INTEGER column.
	 */
	private Boolean isShow;
	private Integer folderColor;

	public Folders() {
	}

	public Folders(Long id) {
		this.id = id;
	}

	/**
	 * The argument order matches the column order 0 to 7 that readEntity uses.
	 */
	public Folders(Long id, String name, String account, Integer unreadCount, Integer fid, Integer folderType, Boolean isShow, Integer folderColor) {
		this.id = id;
		this.name = name;
		this.account = account;
		this.unreadCount = unreadCount;
		this.fid = fid;
		this.folderType = folderType;
		this.isShow = isShow;
		this.folderColor = folderColor;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Integer getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(Integer unreadCount) {
		this.unreadCount = unreadCount;
	}

	public Integer getFid() {
		return fid;
	}

	public void setFid(Integer fid) {
		this.fid = fid;
	}

	public Integer getFolderType() {
		return folderType;
	}

	public void setFolderType(Integer folderType) {
		this.folderType = folderType;
	}

	public Boolean getIsShow() {
		return isShow;
	}

	public void setIsShow(Boolean isShow) {
		this.isShow = isShow;
	}

	public Integer getFolderColor() {
		return folderColor;
	}

	public void setFolderColor(Integer folderColor) {
		this.folderColor = folderColor;
	}

}
