/*
 * Stand-in for the DAO library's AbstractDao (a repackaged greenDAO-like core over com.alibaba.sqlcrypto.sqlite).
 * Subclasses bind and read entities by column ordinal; this class builds the SQL. No entity cache: every load
 * reads the row again.
 */
package com.milavan.wireless.greendao;

import android.database.Cursor;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteStatement;
import com.milavan.wireless.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds SQL for one table from DaoConfig's column list and table name, and leaves subclasses to
 * bind values and read cursors by column position. The constructor prepares a SELECT of every
 * column under alias T that ends in a space, so load and queryRaw append their clause directly.
 * Each insert, update and delete compiles a fresh statement and closes it in finally. Update binds
 * the key after all columns, so with three columns it goes to index 4. Update and delete throw
 * IllegalArgumentException when there is no key.
 */
public abstract class AbstractDao<T, K> {

    protected final DaoConfig config;
    protected final SQLiteDatabase db;
    private final String mSelectAll;

    public AbstractDao(DaoConfig config) {
        this(config, null);
    }

    /** The session is not needed: no entity cache is kept. */
    public AbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        this.config = config;
        this.db = config.db;
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < config.allColumns.length; i++) {
            sql.append(i == 0 ? "" : ",").append("T.\"").append(config.allColumns[i]).append('"');
        }
        mSelectAll = sql.append(" FROM \"").append(config.tablename).append("\" T ").toString();
    }

    protected abstract void bindValues(SQLiteStatement stmt, T entity);

    protected abstract K readKey(Cursor cursor, int offset);

    protected abstract T readEntity(Cursor cursor, int offset);

    protected abstract void readEntity(Cursor cursor, T entity, int offset);

    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    protected abstract K getKey(T entity);

    protected abstract boolean isEntityUpdateable();

    public String getTablename() {
        return config.tablename;
    }

    public long insert(T entity) {
        return insert("INSERT INTO ", entity);
    }

    public long insertOrReplace(T entity) {
        return insert("INSERT OR REPLACE INTO ", entity);
    }

    private long insert(String verb, T entity) {
        StringBuilder sql = new StringBuilder(verb).append('"').append(config.tablename).append("\" (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < config.allColumns.length; i++) {
            sql.append(i == 0 ? "" : ",").append('"').append(config.allColumns[i]).append('"');
            values.append(i == 0 ? "?" : ",?");
        }
        sql.append(") VALUES (").append(values).append(')');
        SQLiteStatement stmt = db.compileStatement(sql.toString());
        try {
            bindValues(stmt, entity);
            long rowId = stmt.executeInsert();
            updateKeyAfterInsert(entity, rowId);
            return rowId;
        } finally {
            stmt.close();
        }
    }

    /** Writes every column of the row whose primary key is the entity's key. */
    public void update(T entity) {
        K key = requireKey(entity);
        StringBuilder sql = new StringBuilder("UPDATE \"").append(config.tablename).append("\" SET ");
        for (int i = 0; i < config.allColumns.length; i++) {
            sql.append(i == 0 ? "" : ",").append('"').append(config.allColumns[i]).append("\"=?");
        }
        sql.append(" WHERE \"").append(config.pkColumn).append("\"=?");
        SQLiteStatement stmt = db.compileStatement(sql.toString());
        try {
            bindValues(stmt, entity);
            bindKey(stmt, config.allColumns.length + 1, key);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void delete(T entity) {
        K key = requireKey(entity);
        SQLiteStatement stmt = db.compileStatement(
                "DELETE FROM \"" + config.tablename + "\" WHERE \"" + config.pkColumn + "\"=?");
        try {
            bindKey(stmt, 1, key);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void deleteAll() {
        db.execSQL("DELETE FROM \"" + config.tablename + "\"");
    }

    public T load(K key) {
        if (key == null) {
            return null;
        }
        List<T> list = queryRaw("WHERE T.\"" + config.pkColumn + "\"=?", String.valueOf(key));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> loadAll() {
        return loadAllAndCloseCursor(db.rawQuery(mSelectAll, null));
    }

    /** Selects all columns of table alias T followed by the given clause (e.g. "where ... order by ..."). */
    public List<T> queryRaw(String where, String... selectionArgs) {
        return loadAllAndCloseCursor(db.rawQuery(mSelectAll + where, selectionArgs));
    }

    /** Reads every row of a cursor whose columns come in ordinal order, then closes it. */
    public List<T> loadAllAndCloseCursor(Cursor cursor) {
        try {
            List<T> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(readEntity(cursor, 0));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    private K requireKey(T entity) {
        K key = getKey(entity);
        if (key == null || config.pkColumn == null) {
            throw new IllegalArgumentException("Entity has no key: " + entity);
        }
        return key;
    }

    private static void bindKey(SQLiteStatement stmt, int index, Object key) {
        if (key instanceof Number) {
            stmt.bindLong(index, ((Number) key).longValue());
        } else {
            stmt.bindString(index, key.toString());
        }
    }
}
