/*
 * Stand-in for the encrypted-SQLite library's SQLiteOpenHelper (com.alibaba.sqlcrypto.sqlite): opens the database
 * through android.database.sqlite.SQLiteOpenHelper. setPassword only stores the password; nothing is encrypted.
 */
package com.alibaba.sqlcrypto.sqlite;

import android.content.Context;

/**
 * Delegates opening to an anonymous platform helper whose configure, create and upgrade callbacks
 * reach this class's hooks, and wrap reuses one wrapper while the platform hands back the same
 * database object.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDatabase;
    private String mPassword;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onConfigure(wrap(db));
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (mDatabase == null || mDatabase.unwrap() != db) {
            mDatabase = new SQLiteDatabase(db);
        }
        return mDatabase;
    }

    /** Stored only: this stand-in keeps the database unencrypted. */
    public void setPassword(String password) {
        mPassword = password;
    }

    public SQLiteDatabase getWritableDatabase() {
        return wrap(mHelper.getWritableDatabase());
    }

    public void onConfigure(SQLiteDatabase db) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
