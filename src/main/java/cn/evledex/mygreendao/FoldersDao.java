/*
 * Maps Folders objects to the FOLDERS table for greenDAO. It creates and drops the table, binds an
 * entity's fields to insert and update statements, and builds entities from cursor rows. Each
 * ordinal in Properties must match the column order in createTable and the cursor indexes in
 * readEntity. Cursor columns are 0-based, read at offset + n, while statement parameters are
 * 1-based, so column n binds at n + 1.
 */
package cn.evledex.mygreendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

// Written in the form greenDAO 2 generates.
/**
 * DAO for table "FOLDERS".
 */
public class FoldersDao extends AbstractDao<Folders, Long> {

	/**
	 * The table name greenDAO uses in its generated SQL; createTable and dropTable spell the same
	 * name out literally.
	 */
	public static final String TABLENAME = "FOLDERS";

	/**
	 * Properties of entity Folders.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * true marks the primary key; its column is _id, not ID.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
		public final static Property UnreadCount = new Property(3, Integer.class, "unreadCount", false, "UNREAD_COUNT");
		public final static Property Fid = new Property(4, Integer.class, "fid", false, "FID");
		public final static Property FolderType = new Property(5, Integer.class, "folderType", false, "FOLDER_TYPE");
		public final static Property IsShow = new Property(6, Boolean.class, "isShow", false, "IS_SHOW");
		public final static Property FolderColor = new Property(7, Integer.class, "folderColor", false, "FOLDER_COLOR");
	};

	public FoldersDao(DaoConfig config) {
		super(config);
	}

	public FoldersDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement does nothing when the table exists; with false an
		// existing table makes execSQL fail.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// _id is INTEGER PRIMARY KEY, so SQLite gives the row its rowid when no id is bound.
		db.execSQL("CREATE TABLE " + constraint + "\"FOLDERS\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NAME\" TEXT," + // 1: name
				"\"ACCOUNT\" TEXT," + // 2: account
				"\"UNREAD_COUNT\" INTEGER," + // 3: unreadCount
				"\"FID\" INTEGER," + // 4: fid
				"\"FOLDER_TYPE\" INTEGER," + // 5: folderType
				"\"IS_SHOW\" INTEGER," + // 6: isShow
				"\"FOLDER_COLOR\" INTEGER);"); // 7: folderColor
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a table that is not there is an SQL error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLDERS\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Folders entity) {
		// Cleared because the statement is reused, so a null field stays NULL instead of keeping
		// the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// A null id binds nothing, so an insert gets a new rowid.
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String account = entity.getAccount();
		if (account != null) {
			stmt.bindString(3, account);
		}

		Integer unreadCount = entity.getUnreadCount();
		if (unreadCount != null) {
			stmt.bindLong(4, unreadCount);
		}

		Integer fid = entity.getFid();
		if (fid != null) {
			stmt.bindLong(5, fid);
		}

		Integer folderType = entity.getFolderType();
		if (folderType != null) {
			stmt.bindLong(6, folderType);
		}

		Boolean isShow = entity.getIsShow();
		if (isShow != null) {
			// true binds 1 and false binds 0.
			stmt.bindLong(7, isShow ? 1L : 0L);
		}

		Integer folderColor = entity.getFolderColor();
		if (folderColor != null) {
			stmt.bindLong(8, folderColor);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is at offset + 0; a NULL id gives null.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Folders readEntity(Cursor cursor, int offset) {
		// offset shifts every column, so with offset 2 the name is read from cursor column 3.
		Folders entity = new Folders( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
				cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // unreadCount
				cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // fid
				cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // folderType
				cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isShow
				cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // folderColor
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Folders entity, int offset) {
		// Fills an existing entity; every NULL column sets its field to null.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUnreadCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setFid(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setFolderType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		// Any nonzero stored value reads back as true.
		entity.setIsShow(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
		entity.setFolderColor(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Folders entity, long rowId) {
		// The row id from SQLite becomes the entity's id, so a later update or delete finds the
		// row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Folders entity) {
		// A null entity gives a null key instead of throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Rows have a key, so they can be updated by id.
		return true;
	}

}
