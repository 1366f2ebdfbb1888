/*
 * Binds the message and conversation DAOs to one database and identity scope type. Each DAO gets
 * its own clone of the master's registered config, so identity scopes belong to the session and
 * are not shared with other sessions. The DAOs are registered under their TARGET_DO entity
 * classes, which lets the base session's generic entity calls find the matching DAO. clear()
 * empties both scopes.
 */
package com.milavan.wireless.im.module.db;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.milavan.wireless.greendao.AbstractDao;
import com.milavan.wireless.greendao.AbstractDaoSession;
import com.milavan.wireless.greendao.identityscope.IdentityScopeType;
import com.milavan.wireless.greendao.internal.DaoConfig;
import com.milavan.wireless.im.conversation.orm.ConversationDAO;
import com.milavan.wireless.im.message.orm.MessageDAO;

import java.util.Map;

public class GreenDaoSession extends AbstractDaoSession {

    private final DaoConfig mMessageDAOConfig;
    private final MessageDAO mMessageDao;

    private final DaoConfig  mConversationDAOConfig;
	private final ConversationDAO mConversationDao;

    public GreenDaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

		// This relies on GreenDaoMaster having registered MessageDAO; a missing entry would make
		// get() return null and clone() fail.
		mMessageDAOConfig = daoConfigMap.get(MessageDAO.class).clone();
		mMessageDAOConfig.initIdentityScope(type);
		mMessageDao = new MessageDAO(mMessageDAOConfig, this);
		registerDao(MessageDAO.TARGET_DO, mMessageDao);

        mConversationDAOConfig = daoConfigMap.get(ConversationDAO.class).clone();
        mConversationDAOConfig.initIdentityScope(type);
		mConversationDao = new ConversationDAO(mConversationDAOConfig, this);
        registerDao(ConversationDAO.TARGET_DO, mConversationDao);
    }

	public void clear() {
		// Only the cached entities are dropped; rows in the database are left as they are.
		mMessageDAOConfig.getIdentityScope().clear();
		mConversationDAOConfig.getIdentityScope().clear();
	}

	public MessageDAO getMessageDao() {
		return mMessageDao;
	}

	public ConversationDAO getConversationDao() {
		return mConversationDao;
	}
}
