/*
 * Implements the database module with one DAO session per tag, each backed by its own database
 * file. switchDatabase opens the file for a tag the first time that tag is seen and caches the
 * session. Every data method then delegates to the session of the tag set by the most recent
 * switch. Unless the app code equals BIZ_CODE_GUOGUO, the constructor initializes a cipher service
 * and every database opened afterwards gets a password derived from it. Only switchDatabase is
 * synchronized, and the other methods read mCurrentTag on each call.
 */
package com.milavan.wireless.im.module.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;
import com.alibaba.sqlcrypto.sqlite.SQLiteStatement;
import com.milavan.wireless.cipher.CipherManager;
import com.milavan.wireless.cipher.crypt.IReinforce;
import com.milavan.wireless.im.IMServiceEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GreenDaoModule implements IDatabaseModule {

	private static final String TAG = GreenDaoModule.class.getSimpleName();

	private final String DATABASE_NAME_PREFIX = "guoguo-im-db_";
	private final String VERSION = "v1_";

	/**
	 * Keyed by tag. Entries are only added here, never removed.
	 */
	private Map<String, GreenDaoSession> mSessionMap = new HashMap<String, GreenDaoSession>();
	private String mCurrentTag;
	/**
	 * Rebuilt from the tag on every switch, and read by getSqliteOpenHelper, so it must be set
	 * before a helper is created.
	 */
	private String mDatabaseName;
	private Context mContext;

	private final String BIZ_CODE_GUOGUO = "guoguo_android";

	private final String mPassword = "000000";

	private String mBizCode;
	private IReinforce mReinforce = null;

	public GreenDaoModule(Context context, String tag) {
		mContext = context;
		mBizCode = IMServiceEngine.getInstance().getAppCode();

		// Only non-guoguo apps use an encrypted database
		if (!BIZ_CODE_GUOGUO.equals(mBizCode)) {
			// mReinforce stays null for BIZ_CODE_GUOGUO, and getSqliteOpenHelper checks the same
			// condition before using it.
			mReinforce = CipherManager.getInstance(context).getDynReinforceService();
			mReinforce.initialize(IMServiceEngine.getInstance().getAppCode(), tag);
		}

		// Opens the first database during construction, so a session exists for the initial tag
		// before any data call.
		switchDatabase(tag);
	}

	@Override
	public synchronized void switchDatabase(String tag) {
		mCurrentTag = tag;


		// The name is built before the cache check, so it follows the current tag even on a cache
		// hit. For example, tag "u42" gives "guoguo-im-db_v1_u42".
		mDatabaseName = DATABASE_NAME_PREFIX + VERSION + mCurrentTag;
		if (mSessionMap.containsKey(mCurrentTag)) {
			return;
		}

		// Opening for writing runs the OpenHelper callbacks, creating or upgrading the tables in
		// the file named by mDatabaseName.
		SQLiteDatabase db = getSqliteOpenHelper().getWritableDatabase();
		GreenDaoSession session = new GreenDaoMaster(db).newSession();
		mSessionMap.put(mCurrentTag, session);
	}

	private SQLiteOpenHelper getSqliteOpenHelper() {

		// Uses the engine's global context rather than mContext, and no cursor factory.
		SQLiteOpenHelper helper = new GreenDaoMaster.OpenHelper(IMServiceEngine.getInstance().getGlobalContext(), mDatabaseName, null);
		if (!BIZ_CODE_GUOGUO.equals(mBizCode)) {
			// The helper's password is mPassword encrypted in CBC mode by the cipher service
			// initialized in the constructor.
			helper.setPassword(mReinforce.encryptByCBC(mPassword));
		}
		return helper;
	}

	@Override
	public <T> long insert(T entity) {
		// This and each method below look up the session for mCurrentTag at the moment of the
		// call.
		return mSessionMap.get(mCurrentTag).insert(entity);
	}

	@Override
	public <T> long insertOrReplace(T entity) {
		return mSessionMap.get(mCurrentTag).insertOrReplace(entity);
	}

	@Override
	public <T> void update(T entity) {
		mSessionMap.get(mCurrentTag).update(entity);
	}


	@Override
	public <T> void update(Class<T> cls, ContentValues values, String whereClause,
			String[] whereArgs) {
		// The table name comes from the class's DAO. The update itself then goes through the raw
		// database with the given where clause rather than through the DAO.
		String tableName = mSessionMap.get(mCurrentTag).getDao(cls).getTablename();
		mSessionMap.get(mCurrentTag).getDatabase().update(tableName, values, whereClause, whereArgs);
	}

	@Override
	public <T> void delete(T entity) {
		mSessionMap.get(mCurrentTag).delete(entity);
	}

	@Override
	public <T> void deleteAll(Class<T> cls) {
		mSessionMap.get(mCurrentTag).deleteAll(cls);
	}

	@Override
	public <T, K> T load(Class<T> cls, K key) {
		return mSessionMap.get(mCurrentTag).load(cls, key);
	}

	@Override
	public <T> T loadByConditions(Class<T> cls, String[] columns, String[] values) {
		return mSessionMap.get(mCurrentTag).loadByConditions(cls, columns, values);
	}

	@Override
	public <T> List<T> loadAll(Class<T> cls) {
		return mSessionMap.get(mCurrentTag).loadAll(cls);
	}

	@Override
	public <T> List<T> queryRecords(Class<T> cls, String where, String... params) {
		return mSessionMap.get(mCurrentTag).queryRaw(cls, where, params);
	}

	@Override
	public void executeSQL(String sql) {
		mSessionMap.get(mCurrentTag).getDatabase().execSQL(sql);
	}

	@Override
	public Cursor rawSQL(String sql, String... selectionArgs) {
		// The cursor is handed back open, and closing it is left to the caller.
		return mSessionMap.get(mCurrentTag).getDatabase().rawQuery(sql, selectionArgs);
	}

	@Override
	public <T> List<T> query(Class<T> cls, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy,
	                         String having, String orderBy, String limit) {
		// The query runs on the raw database, and the DAO then turns each row into an entity and
		// closes the cursor. The size is logged and the list is returned unchecked as List<T>.
		Cursor cursor = mSessionMap.get(mCurrentTag).getDatabase().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

		List result = mSessionMap.get(mCurrentTag).getDao(cls).loadAllAndCloseCursor(cursor);
		Log.d(TAG, "Result size: " + result.size());

		return result;
	}

	@Override
	public void executeInTransaction(Runnable runnable) {
		// Runs the runnable inside one transaction on the current session's database.
		mSessionMap.get(mCurrentTag).runInTx(runnable);
	}

	@Override
	public SQLiteStatement compileStatement(String sql) {
		return mSessionMap.get(mCurrentTag).getDatabase().compileStatement(sql);
	}
}
