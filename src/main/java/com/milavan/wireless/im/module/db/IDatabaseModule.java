/*
 * Abstracts the storage operations the data stores use, from entity-level insert, update, delete
 * and load to raw SQL, cursors, compiled statements and transactions. switchDatabase selects the
 * database that all later calls act on.
 */
package com.milavan.wireless.im.module.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.sqlcrypto.sqlite.SQLiteStatement;

import java.util.List;

public interface IDatabaseModule {

	void switchDatabase(String databaseName);

	<T> long insert(T entity);

	<T> long insertOrReplace(T entity);

	<T> void update(T entity);

	<T> void update(Class<T> cls, ContentValues values, String whereClause,
	                String[] whereArgs);

	<T> void delete(T entity);

	<T> void deleteAll(Class<T> cls);

	<T, K> T load(Class<T> cls, K key);

	<T> T loadByConditions(Class<T> cls, String[] columns, String[] values);

	<T> List<T> loadAll(Class<T> cls);

	<T> List<T> queryRecords(Class<T> cls, String where, String... params);

	/**
	 * Runs a statement that returns no rows.
	 */
	void executeSQL(String sql);

	/**
	 * May return null when the empty fallback module is in use.
	 */
	Cursor rawSQL(String sql, String... selectionArgs);

	<T> List<T> query(Class<T> cls, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

	void executeInTransaction(Runnable runnable);

	SQLiteStatement compileStatement(String sql);

}
