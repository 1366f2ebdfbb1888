/*
 * Defines the schema of the message and conversation tables and opens DAO sessions over an already
 * open database. The constructor registers both DAO classes so that their configs land in
 * daoConfigMap, which every session it creates then clones. OpenHelper creates the tables when the
 * file is first opened and rebuilds them on a schema version upgrade.
 */
package com.milavan.wireless.im.module.db;

import android.content.Context;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;
import com.milavan.wireless.greendao.AbstractDaoMaster;
import com.milavan.wireless.greendao.identityscope.IdentityScopeType;
import com.milavan.wireless.im.conversation.orm.ConversationDAO;
import com.milavan.wireless.im.message.orm.MessageDAO;

public class GreenDaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /**
     * Tables are created message first, then conversation, and ifNotExists is passed straight
     * through to each DAO.
     */
    public static void createAllTables (SQLiteDatabase db, boolean ifNotExists) {
    	MessageDAO.createTable(db, ifNotExists);
        ConversationDAO.createTable(db, ifNotExists);
    }

    public static void dropAllTables (SQLiteDatabase db, boolean ifExists) {
    	MessageDAO.dropTable(db, ifExists);
        ConversationDAO.dropTable(db, ifExists);
    }

    public static class OpenHelper extends SQLiteOpenHelper{

        public OpenHelper (Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
        }

        @Override
        public void onCreate (SQLiteDatabase db) {
            createAllTables(db,true);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// An upgrade does not migrate anything: both tables are dropped, with ifExists
        	// tolerating a missing one, then recreated through onCreate, so existing rows are
        	// lost.
        	dropAllTables(db, true);
            onCreate(db);
        }
    }

    public GreenDaoMaster (SQLiteDatabase db) {
        this(db, SCHEMA_VERSION);
    }

    public GreenDaoMaster (SQLiteDatabase db, int schemaVersion) {
        super(db, schemaVersion);
        registerDaoClass(MessageDAO.class);
		registerDaoClass(ConversationDAO.class);
    }

    @Override
    public GreenDaoSession newSession() {
        // With no argument given, sessions use the Session identity scope type.
        return new GreenDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public GreenDaoSession newSession(IdentityScopeType type) {
        return new GreenDaoSession(db, type, daoConfigMap);
    }

}
