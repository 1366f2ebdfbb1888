/*
 * Maps conversation reads and writes onto the CONVERSATION_DO table through the store() and log()
 * helpers inherited from BaseDataStore, with rows matched by their session id column. Reads return
 * ConversationDO rows typed as Conversation. Writes accept any Conversation. Partial updates set
 * single columns through ContentValues filtered by session id. Deletes compile a statement, bind
 * the ids, execute it and close it.
 */
package com.milavan.wireless.im.conversation.orm;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.sqlcrypto.sqlite.SQLiteStatement;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.module.db.BaseDataStore;
import com.milavan.wireless.im.support.Func;
import com.milavan.wireless.im.support.Queryable;

import java.util.List;

public class ConversationStoreImpl extends BaseDataStore implements ConversationStore {

    private static final String TAG = "IM_CONVERSATION_DB";

    @Override
    public List<Conversation> query(boolean isTop, long start, int pageSize) {
        StringBuilder sb = new StringBuilder();
        sb.append("where ")
                .append(ConversationDAO.Properties.IsTop.columnName + (isTop ? "=1" : "=0"))
                .append(" ORDER BY ").append(ConversationDAO.Properties.UnreadCount.columnName)
                .append(" DESC,")
                .append(ConversationDAO.Properties.ShowTime.columnName).append(" DESC ")
                .append(" limit ?,?");
        List<ConversationDO> list = store()
                .queryRecords(ConversationDO.class, sb.toString(), String.valueOf(start), String.valueOf(pageSize));
        // The identity mapping only retypes each ConversationDO as a Conversation; no field is
        // changed.
        return Queryable.each(list, new Func<ConversationDO, Conversation>() {
            @Override
            public Conversation map(ConversationDO source) {
                return source;
            }
        });
    }

    @Override
    public List<Conversation> queryHaveUnread() {
        StringBuilder sb = new StringBuilder();
        // The comparison is strictly greater-than, so rows whose unread count is zero are left
        // out.
        sb.append("where ").append(ConversationDAO.Properties.UnreadCount.columnName).append(">0 ");

        List<ConversationDO> list = store()
                .queryRecords(ConversationDO.class, sb.toString());

        return Queryable.each(list, new Func<ConversationDO, Conversation>() {
            @Override
            public Conversation map(ConversationDO source) {
                return source;
            }
        });
    }

    @Override
    public Conversation query(String conversationId) {
        StringBuilder sb = new StringBuilder("where ")
                .append(ConversationDAO.Properties.SessionId.columnName).append("=? ");

        List<ConversationDO> list = store().queryRecords(ConversationDO.class, sb.toString(), conversationId);
        // Returns the first matching row, or null when the query gives null or no rows.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public void insert(Conversation conversation) {
        ConversationDO conversationDO = parse(conversation);
        store().insert(conversationDO);
        log().i(TAG, "insert conversation " + conversation.getConversationId());
    }

    /**
     * Instances that are already ConversationDO pass through as they are; any other Conversation
     * goes through ConversationDO.create before it is written.
     */
    private ConversationDO parse(Conversation conversation) {
        return conversation instanceof ConversationDO
                ? (ConversationDO) conversation : ConversationDO.create(conversation);
    }

    @Override
    public void update(Conversation conversation) {
        ConversationDO conversationDO = parse(conversation);
        store().update(conversationDO);
        log().i(TAG, "update conversation " + conversation.getConversationId());
    }

    @Override
    public void updateSummary(Conversation conversation) {
        ContentValues values = new ContentValues();
        // Only the modified time, as epoch milliseconds from getTime(), and the summary are
        // written, so getGmtModified() must not be null. Other columns keep their stored values.
        values.put(ConversationDAO.Properties.GmtModified.columnName, conversation.getGmtModified().getTime());
        values.put(ConversationDAO.Properties.Summary.columnName, conversation.getSummary());
        String whereClause = ConversationDAO.Properties.SessionId.columnName + "=?";
        // Concatenating with an empty string turns the id into its string form for the bound
        // parameter.
        store().update(ConversationDO.class, values, whereClause, new String[]{"" + conversation.getConversationId()});
    }

    @Override
    public void resetUnread(String conversationId) {
        ContentValues values = new ContentValues();
        // Sets the count to zero on the row whose session id matches; an unknown id changes no
        // row.
        values.put(ConversationDAO.Properties.UnreadCount.columnName, 0);
        String whereClause = ConversationDAO.Properties.SessionId.columnName + "=?";
        store().update(ConversationDO.class, values, whereClause, new String[]{conversationId});
    }

    @Override
    public int unreadCount() {
        String fieldName = ConversationDAO.Properties.UnreadCount.columnName;
        StringBuilder sb = new StringBuilder();
        // Sums the unread column over every row of the table, pinned or not.
        sb.append("select SUM(").append(fieldName).append(") from CONVERSATION_DO");
        Cursor cursor = store().rawSQL(sb.toString());
        try {
            // A null cursor or one with no row gives 0, and the finally block closes the cursor on
            // every path, including the early returns.
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public void remove(String id) {
        StringBuilder sb = new StringBuilder("DELETE FROM ");
        sb.append("CONVERSATION_DO")
                .append(" WHERE ").append(ConversationDAO.Properties.SessionId.columnName)
                .append("=?");
        // The id is bound as parameter 1 instead of being placed in the SQL text.
        SQLiteStatement delStatement = store().compileStatement(sb.toString());
        delStatement.bindString(1, id);
        delStatement.execute();
        delStatement.close();
    }

    @Override
    public void topConversation(String id, boolean isTop) {
        ContentValues values = new ContentValues();
        values.put(ConversationDAO.Properties.IsTop.columnName, isTop);
        String whereClause = ConversationDAO.Properties.SessionId.columnName + "=?";
        store().update(ConversationDO.class, values, whereClause, new String[]{id});
    }

    @Override
    public void delete(final List<Conversation> list) {
        String in = Queryable.join(Queryable.each(list, new Func<Conversation, String>() {
            @Override
            public String map(Conversation source) {
                return "?";
            }
        }), ",");

        StringBuilder sb = new StringBuilder("DELETE FROM ");
        sb.append("CONVERSATION_DO").append(" WHERE ").append(ConversationDAO.Properties.SessionId.columnName)
                .append(" in (").append(in).append(")");
        SQLiteStatement delStatement = store().compileStatement(sb.toString());
        for (int i = 0; i < list.size(); i++) {
            delStatement.bindString(i + 1, list.get(i).getConversationId());
        }
        delStatement.execute();
        delStatement.close();
    }

}
