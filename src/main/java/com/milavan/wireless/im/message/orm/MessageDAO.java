/*
 * Maps MessageDO entities to and from the MESSAGE_DO SQLite table for the AbstractDao base class.
 * createTable and getColumns list sixteen columns in the order of the Properties indices 0 to 15.
 * bindSQLiteStatementValues binds at index plus one, and both readEntity methods read at offset
 * plus index. Column 0, the row id, is the key: updateKeyAfterInsert copies a new row id into the
 * entity and getKey reads it back. Adding or reordering a column means changing all of these
 * together.
 */
package com.milavan.wireless.im.message.orm;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteStatement;
import com.milavan.wireless.greendao.AbstractDao;
import com.milavan.wireless.greendao.AbstractDaoSession;
import com.milavan.wireless.greendao.Property;
import com.milavan.wireless.greendao.internal.DaoConfig;
import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.MessageType;

import java.util.Date;
import java.util.List;

public class MessageDAO extends AbstractDao<MessageDO, Long> {
    /**
     * createTable and dropTable spell this name out literally rather than using the constant, so a
     * rename must touch all three.
     */
    public static final String TABLENAME = "MESSAGE_DO";

    /**
     * Entity class stored through this DAO.
     */
    public static final Class TARGET_DO = MessageDO.class;

    public MessageDAO(DaoConfig config) {
        super(config);
    }

    public MessageDAO(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Id is an autoincrement primary key and msgId is UNIQUE, so a second row with the same
     * non-null msgId is rejected. Rows whose msgId is NULL do not collide, since SQLite treats
     * NULLs as distinct. ifNotExists makes the call harmless on an existing table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "MESSAGE_DO (" +
                Properties.Id.columnName + " INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                Properties.MsgId.columnName + "  INTEGER UNIQUE," + // 1: msgId
                Properties.GmtCreate.columnName + " INTEGER," + // 2: gmtCreate
                Properties.ReceiverId.columnName + " INTEGER," + // 3: receiverId
                Properties.SenderId.columnName + "  INTEGER," + // 4: senderId
                Properties.SenderNick.columnName + " TEXT," + // 5: senderNick
                Properties.SessionId.columnName + " INTEGER," + // 6: sessionId
                Properties.MsgContent.columnName + " TEXT," + // 7: msgContent
                Properties.MsgUniqueKey.columnName + " TEXT," + // 8: msgUniqueKey
                Properties.MsgType.columnName + " TEXT," + // 9: msgType
                Properties.MsgDisplayType.columnName + " TEXT," + // 10: msgDisplayType
                Properties.MsgStatus.columnName + " INTEGER," + // 11: msgStatus
                Properties.ReadCount.columnName + " INTEGER," + // 12:readCount
                Properties.SendStrategy.columnName + " INTEGER," +
                Properties.MsgSender.columnName + " INTEGER," +
                Properties.Extend.columnName + " TEXT);"); // 15: extend
    }

    /**
     * ifExists makes dropping a missing table a no-op instead of an error.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "MESSAGE_DO";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageDO entity) {
        bindSQLiteStatementValues(stmt, entity);
    }

    /**
     * Clearing first stops a reused statement from carrying values from the previous entity, so
     * any parameter skipped below stays NULL. Zero ids, a null date, an empty nick and an empty
     * extend are stored as NULL. readEntity turns them back into 0, null, a Contact with a null
     * nick, and null.
     */
    public static void bindSQLiteStatementValues(SQLiteStatement stmt, MessageDO entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next autoincrement id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        long msgId = entity.getMsgId();
        // 0 means absent. A msgId of 0 is stored as NULL, so several such rows do not clash on the
        // UNIQUE column.
        if (msgId != 0) {
            stmt.bindLong(2, msgId);
        }

        Date gmtCreate = entity.getGmtCreate();
        if (gmtCreate != null) {
            // Stored as epoch milliseconds, and readEntity rebuilds the Date from the same number.
            stmt.bindLong(3, gmtCreate.getTime());
        }

        long receiverUserId = entity.getReceiverUserId();
        if (receiverUserId != 0) {
            stmt.bindLong(4, receiverUserId);
        }

        long senderUserId = entity.getAuthorUserId();
        if (senderUserId != 0) {
            stmt.bindLong(5, senderUserId);
        }

        // Only the author's nickname is persisted. On read, the Contact is rebuilt from the sender
        // id column plus this nick.
        Contact authorProfile = entity.getAuthor();
        if (authorProfile != null) {
            if (!TextUtils.isEmpty(authorProfile.getUserNick())) {
                stmt.bindString(6, authorProfile.getUserNick());
            }
        }

        long sessionId = entity.getSessionId();
        if (sessionId != 0) {
            stmt.bindLong(7, sessionId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }

        String msgUniqueKey = entity.getLocalUniqueKey();
        if (msgUniqueKey != null) {
            stmt.bindString(9, msgUniqueKey);
        }

        String msgType;
        // A null type is bound as an empty string, not NULL, so it is read back through
        // MessageType.construct("") rather than as null.
        if (entity.getMsgType() == null) {
            msgType = "";
        } else {
            msgType = entity.getMsgType().toString();
        }
        if (msgType != null) {
            stmt.bindString(10, msgType);
        }

        String msgDisplayType;
        // Same as the type: a null display type becomes an empty string and is read back through
        // MsgDisplayType.construct.
        if (entity.getMsgDisplayType() == null) {
            msgDisplayType = "";
        } else {
            msgDisplayType = entity.getMsgDisplayType().toString();
        }
        if (msgDisplayType != null) {
            stmt.bindString(11, msgDisplayType);
        }

        MessageStatus msgStatus = entity.getStatus();
        if (msgStatus != null) {
            // Stored by its integer value, then narrowed to int and passed to
            // MessageStatus.construct on read.
            stmt.bindLong(12, msgStatus.getValue());
        }

        // These three are always bound, so they are never NULL after a write; the sender flag is
        // written as 1 or 0.
        stmt.bindLong(13, entity.getReadCount());
        stmt.bindLong(14, entity.getSendStrategy());
        stmt.bindLong(15, entity.isMsgSender() ? 1 : 0);
        if (!TextUtils.isEmpty(entity.getExtend())) {
            stmt.bindString(16, entity.getExtend());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset; a NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected MessageDO readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its Properties index, turning NULL numbers into 0 and
        // NULL text into null. A new Contact is always built from the sender id and nick, so a
        // loaded entity's author is never null even when both are unset.
        MessageDO entity = new MessageDO();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? 0 : cursor.getLong(offset + 1));
        entity.setGmtCreate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setReceiverUserId(cursor.isNull(offset + 3) ? 0 : cursor.getLong(offset + 3));
        entity.setAuthorUserId(cursor.isNull(offset + 4) ? 0 : cursor.getLong(offset + 4));
        String senderNick = (cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        Contact authorProfile = new Contact();
        authorProfile.setUserId(entity.getAuthorUserId());
        authorProfile.setUserNick(senderNick);
        entity.setAuthor(authorProfile);

        entity.setSessionId(cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalUniqueKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsgType(cursor.isNull(offset + 9) ? null : MessageType.construct(cursor.getString(offset + 9)));
        entity.setMsgDisplayType(cursor.isNull(offset + 10) ? null : MsgDisplayType.construct(cursor.getString(offset + 10)));
        // A NULL status yields a null status, while the type columns written by bindValues are
        // never NULL.
        entity.setStatus(cursor.isNull(offset + 11) ? null : MessageStatus.construct((int) cursor.getLong(offset + 11)));
        entity.setReadCount(cursor.isNull(offset + 12) ? 0 : (int) cursor.getLong(offset + 12));
        entity.setSendStrategy(cursor.isNull(offset + 13) ? 0 : (int) cursor.getLong(offset + 13));
        // Any positive value reads as true, which matches the 1 that bindValues writes.
        entity.setMsgSender(cursor.isNull(offset + 14) ? false : cursor.getLong(offset + 14) > 0);
        entity.setExtend(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, MessageDO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? 0 : cursor.getLong(offset + 1));
        entity.setGmtCreate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setReceiverUserId(cursor.isNull(offset + 3) ? 0 : cursor.getLong(offset + 3));
        entity.setAuthorUserId(cursor.isNull(offset + 4) ? 0 : cursor.getLong(offset + 4));
        String senderNick = (cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        Contact authorProfile = new Contact();
        authorProfile.setUserId(entity.getAuthorUserId());
        authorProfile.setUserNick(senderNick);
        entity.setAuthor(authorProfile);

        entity.setSessionId(cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalUniqueKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsgType(cursor.isNull(offset + 9) ? null : MessageType.construct(cursor.getString(offset + 9)));
        entity.setMsgDisplayType(cursor.isNull(offset + 10) ? null : MsgDisplayType.construct(cursor.getString(offset + 10)));
        entity.setStatus(cursor.isNull(offset + 11) ? null : MessageStatus.construct((int) cursor.getLong(offset + 11)));
        entity.setReadCount(cursor.isNull(offset + 12) ? 0 : (int) cursor.getLong(offset + 12));
        entity.setSendStrategy(cursor.isNull(offset + 13) ? 0 : (int) cursor.getLong(offset + 13));
        entity.setMsgSender(cursor.isNull(offset + 14) ? false : cursor.getLong(offset + 14) > 0);
        entity.setExtend(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageDO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(MessageDO entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public List<MessageDO> loadAllAndCloseCursor(Cursor cursor) {
        return super.loadAllAndCloseCursor(cursor);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Comma-separated, with no spaces, in Properties order, for example
     * "id,msgId,gmtCreate,...,extend". As a SELECT list it gives cursor positions that match
     * readEntity with offset 0.
     */
    public static String getColumns() {
        StringBuilder columns = new StringBuilder();
        columns.append(Properties.Id.columnName).append(",")
                .append(Properties.MsgId.columnName).append(",")
                .append(Properties.GmtCreate.columnName).append(",")
                .append(Properties.ReceiverId.columnName).append(",")
                .append(Properties.SenderId.columnName).append(",")
                .append(Properties.SenderNick.columnName).append(",")
                .append(Properties.SessionId.columnName).append(",")
                .append(Properties.MsgContent.columnName).append(",")
                .append(Properties.MsgUniqueKey.columnName).append(",")
                .append(Properties.MsgType.columnName).append(",")
                .append(Properties.MsgDisplayType.columnName).append(",")
                .append(Properties.MsgStatus.columnName).append(",")
                .append(Properties.ReadCount.columnName).append(",")
                .append(Properties.SendStrategy.columnName).append(",")
                .append(Properties.MsgSender.columnName).append(",")
                .append(Properties.Extend.columnName);
        return columns.toString();
    }

    /**
     * The first argument is the column position used when binding and reading; only Id is flagged
     * as the primary key. The last argument is the column name that createTable and getColumns
     * use.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property MsgId = new Property(1, Long.class, "msgId", false, "msgId");
        public final static Property GmtCreate = new Property(2, Date.class, "gmtCreate", false, "gmtCreate");
        public final static Property ReceiverId = new Property(3, Long.class, "receiverId", false, "receiverId");
        public final static Property SenderId = new Property(4, Long.class, "senderId", false, "senderId");
        public final static Property SenderNick = new Property(5, String.class, "senderNick", false, "senderNick");
        public final static Property SessionId = new Property(6, Long.class, "sessionId", false, "sessionId");
        public final static Property MsgContent = new Property(7, String.class, "msgContent", false, "msgContent");
        public final static Property MsgUniqueKey = new Property(8, String.class, "msgUniqueKey", false, "msgUniqueKey");
        public final static Property MsgType = new Property(9, String.class, "msgType", false, "msgType");
        public final static Property MsgDisplayType = new Property(10, String.class, "msgDisplayType", false, "msgDisplayType");
        public final static Property MsgStatus = new Property(11, Integer.class, "msgStatus", false, "msgStatus");
        public final static Property ReadCount = new Property(12, Integer.class, "readCount", false, "readCount");
        public final static Property SendStrategy = new Property(13, Integer.class, "sendStrategy", false, "sendStrategy");
        public final static Property MsgSender = new Property(14, Boolean.class, "msgSender", false, "msgSender");
        public final static Property Extend = new Property(15, String.class, "extend", false, "extend");
    }
}
