/*
 * Gives data-access classes one entry point to the database module held by the service engine,
 * plus the engine's logger. When the engine has no module, a do-nothing module is used instead.
 * That fallback returns 0 from inserts and null from every read, so callers must cope with null
 * lists, entities, cursors and statements.
 */
package com.milavan.wireless.im.module.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.sqlcrypto.sqlite.SQLiteStatement;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Supplier;

import java.util.List;

public class BaseDataStore {

	/**
	 * Asks the engine again on every get() and keeps nothing, so a module registered on the engine
	 * later is picked up without recreating the store.
	 */
	private Supplier<IDatabaseModule> dataStore = new Supplier<IDatabaseModule>() {
		@Override
		public IDatabaseModule get() {
			return IMServiceEngine.getInstance().getDatabaseModule();
		}
	};

	public IDatabaseModule store() {
		IDatabaseModule module = null;
		// The engine is queried twice here, once for the check and once for the value that is
		// returned.
		if (dataStore.get() != null) {
			module = dataStore.get();
		} else {
			// A fresh empty module is built on each call while none is registered, and any writes
			// made through it are dropped.
			module = new EmptyDatabaseModule();
		}

		return module;
	}

	public L log() {
		return IMServiceEngine.getInstance().getLog();
	}

	final class EmptyDatabaseModule implements IDatabaseModule {
		@Override
		public void switchDatabase(String databaseName) {
		}

		@Override
		public <T> long insert(T entity) {
			return 0;
		}

		@Override
		public <T> long insertOrReplace(T entity) {
			return 0;
		}

		@Override
		public <T> void update(T entity) {
		}

		@Override
		public <T> void update(Class<T> cls, ContentValues values, String whereClause,
				String[] whereArgs) {
		}

		@Override
		public <T> void delete(T entity) {

		}

		@Override
		public <T> void deleteAll(Class<T> cls) {

		}

		@Override
		public <T, K> T load(Class<T> cls, K key) {
			return null;
		}

		@Override
		public <T> T loadByConditions(Class<T> cls, String[] columns, String[] values) {
			return null;
		}

		@Override
		public <T> List<T> loadAll(Class<T> cls) {
			return null;
		}

		@Override
		public <T> List<T> queryRecords(Class<T> cls, String where, String... params) {
			return null;
		}

		@Override
		public void executeSQL(String sql) {

		}

		@Override
		public Cursor rawSQL(String sql, String... selectionArgs) {
			return null;
		}

		@Override
		public <T> List<T> query(Class<T> cls, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
			return null;
		}

		@Override
		public void executeInTransaction(Runnable runnable) {
		}

		@Override
		public SQLiteStatement compileStatement(String sql) {
			return null;
		}
	}

}
