/*
 * Stand-in for the DAO library's AbstractDaoSession (a repackaged greenDAO-like core): finds the DAO registered for
 * an entity class and hands each call on to it. loadByConditions is this library's own addition.
 */
package com.milavan.wireless.greendao;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each entity class to its registered DAO and forwards each call, choosing the DAO by the
 * entity's exact runtime class, so an unregistered subclass throws IllegalArgumentException.
 * loadByConditions pairs columns with values by position and adds LIMIT 1. runInTx commits only if
 * the runnable returns normally.
 */
public class AbstractDaoSession {

    private final SQLiteDatabase mDb;
    private final Map<Class<?>, AbstractDao<?, ?>> mDaos = new HashMap<>();

    public AbstractDaoSession(SQLiteDatabase db) {
        mDb = db;
    }

    protected <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
        mDaos.put(entityClass, dao);
    }

    public AbstractDao<?, ?> getDao(Class<?> entityClass) {
        AbstractDao<?, ?> dao = mDaos.get(entityClass);
        if (dao == null) {
            throw new IllegalArgumentException("No DAO registered for " + entityClass);
        }
        return dao;
    }

    @SuppressWarnings("unchecked")
    private <T> AbstractDao<T, Object> dao(Class<T> entityClass) {
        return (AbstractDao<T, Object>) getDao(entityClass);
    }

    @SuppressWarnings("unchecked")
    private <T> AbstractDao<T, Object> daoOf(T entity) {
        return (AbstractDao<T, Object>) getDao(entity.getClass());
    }

    public <T> long insert(T entity) {
        return daoOf(entity).insert(entity);
    }

    public <T> long insertOrReplace(T entity) {
        return daoOf(entity).insertOrReplace(entity);
    }

    public <T> void update(T entity) {
        daoOf(entity).update(entity);
    }

    public <T> void delete(T entity) {
        daoOf(entity).delete(entity);
    }

    public <T> void deleteAll(Class<T> entityClass) {
        dao(entityClass).deleteAll();
    }

    public <T, K> T load(Class<T> entityClass, K key) {
        return dao(entityClass).load(key);
    }

    /** The first entity whose columns equal the given values (all of them), or null. */
    public <T> T loadByConditions(Class<T> entityClass, String[] columns, String[] values) {
        StringBuilder where = new StringBuilder("WHERE ");
        for (int i = 0; i < columns.length; i++) {
            where.append(i == 0 ? "" : " AND ").append("T.\"").append(columns[i]).append("\"=?");
        }
        List<T> list = dao(entityClass).queryRaw(where.append(" LIMIT 1").toString(), values);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> loadAll(Class<T> entityClass) {
        return dao(entityClass).loadAll();
    }

    public <T> List<T> queryRaw(Class<T> entityClass, String where, String... selectionArgs) {
        return dao(entityClass).queryRaw(where, selectionArgs);
    }

    public SQLiteDatabase getDatabase() {
        return mDb;
    }

    public void runInTx(Runnable runnable) {
        mDb.beginTransaction();
        try {
            runnable.run();
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }
}
