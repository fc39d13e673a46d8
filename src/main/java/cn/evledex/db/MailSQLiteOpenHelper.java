/*
 * Opens the mail database through greenDAO's generated OpenHelper, which creates the tables. On an
 * upgrade every table is dropped and created again, so rows stored under the old schema are lost.
 */
package cn.evledex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.mygreendao.DaoMaster;

/**
 * 邮件数据库的打开辅助类，建表交给 greenDAO 的 DaoMaster
 */
public class MailSQLiteOpenHelper extends DaoMaster.OpenHelper {

	public MailSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级时删除所有表后重新创建
		DaoMaster.dropAllTables(db, true);
		onCreate(db);
	}
}
