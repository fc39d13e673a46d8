/*
 * Gives out the FoldersDao bound to one database and one identity scope. The constructor clones
 * the master's config so that this session's entity cache is its own. clear empties that cache.
 */
package cn.evledex.mygreendao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

// Written in the form greenDAO 2 generates.
/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

	private final DaoConfig foldersDaoConfig;

	private final FoldersDao foldersDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
			daoConfigMap) {
		super(db);

		// Cloned so that initIdentityScope changes only this session's copy, not the master's
		// config that other sessions also clone.
		foldersDaoConfig = daoConfigMap.get(FoldersDao.class).clone();
		foldersDaoConfig.initIdentityScope(type);

		foldersDao = new FoldersDao(foldersDaoConfig, this);

		// Registered so the session's generic insert, load and delete calls on Folders reach this
		// DAO.
		registerDao(Folders.class, foldersDao);
	}

	public void clear() {
		foldersDaoConfig.getIdentityScope().clear();
	}

	public FoldersDao getFoldersDao() {
		return foldersDao;
	}

}
