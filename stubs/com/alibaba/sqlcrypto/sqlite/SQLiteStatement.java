/*
 * Stand-in for the encrypted-SQLite library's SQLiteStatement (com.alibaba.sqlcrypto.sqlite): hands each call on to
 * android.database.sqlite.SQLiteStatement.
 */
package com.alibaba.sqlcrypto.sqlite;

/**
 * Built only through SQLiteDatabase.compileStatement, by its package-private constructor; bind
 * indexes start at 1.
 */
public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement mStatement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        mStatement = statement;
    }

    public void clearBindings() {
        mStatement.clearBindings();
    }

    public void bindLong(int index, long value) {
        mStatement.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        mStatement.bindString(index, value);
    }

    public long executeInsert() {
        return mStatement.executeInsert();
    }

    public void execute() {
        mStatement.execute();
    }

    public void close() {
        mStatement.close();
    }
}
