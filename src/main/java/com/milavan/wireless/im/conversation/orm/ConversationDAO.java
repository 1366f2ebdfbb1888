/*
 * Maps ConversationDO to the CONVERSATION_DO table through the override hooks of AbstractDao:
 * createTable and dropTable issue the DDL, bindValues writes an entity into a statement, and
 * readEntity rebuilds one from a cursor row. Three places must agree on column positions: the
 * Properties ordinals, the cursor offsets in readEntity (0 to 14) and the statement slots in
 * bindValues (1 to 15, one higher because SQLite bindings count from 1). Booleans travel as 0 or 1
 * and dates as epoch milliseconds.
 */
package com.milavan.wireless.im.conversation.orm;

import android.database.Cursor;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteStatement;
import com.milavan.wireless.greendao.AbstractDao;
import com.milavan.wireless.greendao.AbstractDaoSession;
import com.milavan.wireless.greendao.Property;
import com.milavan.wireless.greendao.internal.DaoConfig;

import java.util.Date;
import java.util.List;

public class ConversationDAO extends AbstractDao<ConversationDO, Long> {
    public static final String TABLENAME = "CONVERSATION_DO";

    public static final Class TARGET_DO = ConversationDO.class;

    public ConversationDAO(DaoConfig config) {
        super(config);
    }

    public ConversationDAO(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS CONVERSATION_DO, so
        // a second call on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the cursor positions readEntity reads; the entity's
        // conversationId lands in a column named sessionId, declared UNIQUE.
        db.execSQL("CREATE TABLE " + constraint + "CONVERSATION_DO (" +
                Properties.Id.columnName + " INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                Properties.SessionId.columnName + " TEXT UNIQUE," + // 1: conversationId
                Properties.ConversationType.columnName + " TEXT," + // 2
                Properties.Title.columnName + " TEXT," + // 3
                Properties.Summary.columnName + " TEXT," + // 4
                Properties.SessionIcon.columnName + " TEXT," + // 5
                Properties.Link.columnName + " TEXT," + // 6
                Properties.UnreadCount.columnName + " INTEGER," + // 7
                Properties.IsTop.columnName + " INTEGER," + // 8
                Properties.IsMute.columnName + " INTEGER," + // 9
                Properties.ShowTime.columnName + " INTEGER," + // 10
                Properties.GmtCreate.columnName + " INTEGER," + // 11
                Properties.GmtModified.columnName + " INTEGER," + // 12
                Properties.UserId.columnName + " INTEGER," + // 13
                Properties.Extra.columnName + " TEXT);"); // 14
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "CONVERSATION_DO");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConversationDO entity) {
        // With bindings cleared, any slot that bindString or bindDate skips for a null value stays
        // unbound, which SQLite treats as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so the AUTOINCREMENT key assigns the next row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getConversationId());
        bindString(stmt, 3, entity.getConversationType());
        bindString(stmt, 4, entity.getTitle());
        bindString(stmt, 5, entity.getSummary());
        bindString(stmt, 6, entity.getSessionIcon());
        bindString(stmt, 7, entity.getLink());
        // The unread count, both flags and userId are primitives and are always bound, so rows
        // written here never hold NULL in those columns.
        stmt.bindLong(8, entity.getUnReadCount());
        stmt.bindLong(9, entity.isTop() ? 1 : 0);
        stmt.bindLong(10, entity.isMute() ? 1 : 0);
        // A Date is stored as its getTime() milliseconds, and readDate turns the number back into
        // an equal Date.
        bindDate(stmt, 11, entity.getShowTime());
        bindDate(stmt, 12, entity.getGmtCreate());
        bindDate(stmt, 13, entity.getGmtModified());
        stmt.bindLong(14, entity.getUserId());
        bindString(stmt, 15, entity.getExtra());
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindDate(SQLiteStatement stmt, int index, Date value) {
        if (value != null) {
            stmt.bindLong(index, value.getTime());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected ConversationDO readEntity(Cursor cursor, int offset) {
        ConversationDO entity = new ConversationDO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ConversationDO entity, int offset) {
        // offset is where this entity's columns begin in the row, so offset + 1 is sessionId and
        // so on up to offset + 14 for extra.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setConversationId(cursor.getString(offset + 1));
        entity.setConversationType(cursor.getString(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        entity.setSummary(cursor.getString(offset + 4));
        entity.setSessionIcon(cursor.getString(offset + 5));
        entity.setLink(cursor.getString(offset + 6));
        entity.setUnReadCount(cursor.getInt(offset + 7));
        // Any positive stored value reads as true, so a row holding 2 still counts as pinned.
        entity.setIsTop(cursor.getLong(offset + 8) > 0);
        entity.setIsMute(cursor.getLong(offset + 9) > 0);
        entity.setShowTime(readDate(cursor, offset + 10));
        entity.setGmtCreate(readDate(cursor, offset + 11));
        entity.setGmtModified(readDate(cursor, offset + 12));
        entity.setUserId(cursor.getLong(offset + 13));
        entity.setExtra(cursor.getString(offset + 14));
    }

    private static Date readDate(Cursor cursor, int index) {
        // NULL stays null rather than becoming a Date at 0 milliseconds.
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    @Override
    protected Long updateKeyAfterInsert(ConversationDO entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so getKey returns it for this
        // object from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ConversationDO entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public List<ConversationDO> loadAllAndCloseCursor(Cursor cursor) {
        return super.loadAllAndCloseCursor(cursor);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each Property pairs an ordinal, a Java type, a field name, a primary-key flag and a column
     * name; the ordinal matches the cursor offset readEntity uses for that column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The Java field is conversationId but the column is sessionId, so raw SQL has to name
         * sessionId.
         */
        public final static Property SessionId = new Property(1, String.class, "conversationId", false, "sessionId");
        public final static Property ConversationType = new Property(2, String.class, "conversationType", false, "conversationType");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property Summary = new Property(4, String.class, "summary", false, "summary");
        public final static Property SessionIcon = new Property(5, String.class, "sessionIcon", false, "sessionIcon");
        public final static Property Link = new Property(6, String.class, "link", false, "link");
        public final static Property UnreadCount = new Property(7, Integer.class, "unReadCount", false, "unreadCount");
        public final static Property IsTop = new Property(8, Boolean.class, "isTop", false, "isTop");
        public final static Property IsMute = new Property(9, Boolean.class, "isMute", false, "isMute");
        public final static Property ShowTime = new Property(10, Date.class, "showTime", false, "showTime");
        public final static Property GmtCreate = new Property(11, Date.class, "gmtCreate", false, "gmtCreate");
        public final static Property GmtModified = new Property(12, Date.class, "gmtModified", false, "gmtModified");
        public final static Property UserId = new Property(13, Long.class, "userId", false, "userId");
        public final static Property Extra = new Property(14, String.class, "extra", false, "extra");
    }
}
