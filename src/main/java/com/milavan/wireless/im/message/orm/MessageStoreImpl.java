/*
 * Stores chat messages in the local database through the store() and log() helpers inherited from
 * BaseDataStore, and turns any Message into a MessageDO before writing it. Single-row writes use
 * the ORM's insert and update. Batch upsert and batch delete instead compile one SQLite statement
 * and rebind it for each message inside one transaction. replace(Message) holds a lock on the
 * MessageStore class around its lookup and write, but the batch replace does not take that lock.
 * Paged queries return messages oldest first, and in the returned objects a SENDING message that
 * is no longer tracked as sending is shown as SEND_FAILED.
 */
package com.milavan.wireless.im.message.orm;

import android.content.ContentValues;

import com.alibaba.sqlcrypto.sqlite.SQLiteStatement;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.send.SendingMessages;
import com.milavan.wireless.im.module.db.BaseDataStore;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Func;
import com.milavan.wireless.im.support.Queryable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageStoreImpl extends BaseDataStore implements MessageStore {
    private static final String TAG = "IM_MESSAGE_DB";

    /**
     * Returns the same object when it is already a MessageDO, so later setters such as setId also
     * change the caller's object; any other Message is converted with MessageDO.create.
     */
    private MessageDO parse(Message msg) {
        if (msg instanceof MessageDO) {
            return (MessageDO) msg;
        } else {
            return MessageDO.create(msg);
        }
    }

    @Override
    public void markMessageStatus(long[] msgIds, MessageStatus messageStatus) {
        // A null or empty array returns before building SQL, which would otherwise end as "in ()".
        if (msgIds == null || msgIds.length <= 0) return;
        ContentValues values = new ContentValues();
        values.put(MessageDAO.Properties.MsgStatus.columnName, messageStatus.getValue());
        StringBuilder whereClause = new StringBuilder();
        // The ids are written straight into the clause as numbers, so {5,9} gives "<MsgId column>
        // in (5,9)". That is why the argument array passed to update is empty.
        whereClause.append(MessageDAO.Properties.MsgId.columnName).append(" in (");
        for (int i = 0; i < msgIds.length; i++) {
            if (i != 0) whereClause.append(",");
            whereClause.append(msgIds[i]);
        }
        whereClause.append(")");
        store().update(MessageDO.class, values, whereClause.toString(), new String[0]);
    }

    @Override
    public void update(Message msg) {
        MessageDO msgDO = parse(msg);
        store().update(msgDO);
        log().i(TAG, "update message id:" + msgDO.getMsgId() + " local unique key:" + msgDO.getLocalUniqueKey());
    }

    @Override
    public void replace(Message message) {
        log().i(TAG, "replace message id:" + message.getMsgId() + " local unique key:" + message.getLocalUniqueKey());
        // This lock only excludes other code that synchronizes on MessageStore.class, so the
        // lookup and the insert or update act as one step only among those callers.
        synchronized (MessageStore.class) {
            MessageDO msg = queryMessageById(message.getMsgId());
            if (msg == null) {
                insert(message);
            } else {
                MessageDO newMsg = parse(message);
                // Copies the existing row's primary key onto the new object so that update
                // overwrites that row rather than adding a second one with the same msgId.
                newMsg.setId(msg.getId());
                store().update(newMsg);
            }
        }
    }

    @Override
    public long replace(final List<Message> messageList) {
        final String columns = MessageDAO.getColumns();
        // The placeholder count comes from the comma-separated column list, so "A,B,C" gives 3
        // placeholders. It must match what bindSQLiteStatementValues binds.
        final int columnCount = columns.split(",").length;

        // INSERT OR REPLACE deletes a row that clashes on a unique or primary key and inserts the
        // new values, which makes this a batch upsert.
        StringBuilder replaceBuilder = new StringBuilder("INSERT OR REPLACE INTO ");
        replaceBuilder.append("MESSAGE_DO")
                .append(" (")
                .append(columns)
                .append(") ")
                .append("VALUES ")
                .append(valuesStatement(columnCount));
        final SQLiteStatement stmt = store().compileStatement(replaceBuilder.toString());
        // The anonymous Runnable cannot assign a local variable, so the count is passed out
        // through this one-element array.
        final Long[] result = new Long[1];
        store().executeInTransaction(new Runnable() {
            @Override
            public void run() {
                long count = 0;
                for (Message msg : messageList) {
                    MessageDAO.bindSQLiteStatementValues(stmt, parse(msg));
                    long id = stmt.executeInsert();
                    // executeInsert returns -1 when no row was written, so only successful rows
                    // are counted. An empty list returns 0.
                    if (id != -1) count++;
                    // Clears this message's values so none of them carry over into the next
                    // binding.
                    stmt.clearBindings();
                }
                result[0] = count;
            }
        });
        stmt.close();
        return result[0];
    }

    /**
     * Builds one placeholder group, for example 3 gives "(?,?,?)".
     */
    private String valuesStatement(int columnCount) {
        StringBuilder valuesStatement = new StringBuilder();
        valuesStatement.append("(");
        for (int i = 0; i < columnCount; i++) {
            if (i != 0) valuesStatement.append(",");
            valuesStatement.append("?");
        }
        valuesStatement.append(")");
        return valuesStatement.toString();
    }

    @Override
    public Message insert(Message msg) {
        MessageDO messageDO = parse(msg);
        store().insert(messageDO);
        log().i(TAG, "insert message " + messageDO.getLocalUniqueKey());
        return messageDO;
    }

    @Override
    public List<Message> query(long sessionId, long time, int pageSize) {
        // A time of zero or below starts from now. The query uses a strict "<", so passing the
        // GmtCreate of the oldest message on screen fetches the page before it, without repeating
        // that message.
        final long endTime = time > 0 ? time : System.currentTimeMillis();

        // Newest first with a limit picks the latest pageSize messages before endTime; the sort
        // below then reverses them.
        List<MessageDO> messageDOList = store().queryRecords(MessageDO.class,
                "where  sessionId=? AND GmtCreate < ? order by GmtCreate DESC limit ?",
                String.valueOf(sessionId), String.valueOf(endTime), String.valueOf(pageSize));

        Queryable<Message> messageList = Queryable.each(messageDOList, new Func<MessageDO, Message>() {
            @Override
            public Message map(MessageDO source) {
                // Changes only the returned object and is not written back to the database.
                if (source.getStatus() == MessageStatus.SENDING && !SendingMessages.getInstance().isMsgSending(source.getLocalUniqueKey())) {
                    source.setStatus(MessageStatus.SEND_FAILED);
                }
                return source;
            }
        });

        // Sorts oldest first. It compares by sign instead of casting the difference of two longs
        // to int, which could overflow.
        Collections.sort(messageList, new Comparator<Message>() {
            @Override
            public int compare(Message lhs, Message rhs) {
                return lhs.getGmtCreate().getTime() == rhs.getGmtCreate().getTime() ? 0 :
                        lhs.getGmtCreate().getTime() - rhs.getGmtCreate().getTime() > 0 ? 1 : -1;
            }
        });

        return messageList;
    }

    @Override
    public Message load(long id) {
        return queryMessageById(id);
    }

    @Override
    public Message queryByLocalKey(String localKey) {
        String[] selectionArg = new String[]{String.valueOf(localKey)};
        String selection = "where " + MessageDAO.Properties.MsgUniqueKey.columnName + "=? ";
        List<MessageDO> result = store().queryRecords(MessageDO.class, selection, selectionArg);
        // Only the first matching row is returned; null means no match.
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    @Override
    public int delete(final List<Message> messages) {
        // Removes rows by msgId. Each message rebinds the same statement inside one transaction.
        StringBuilder deleteBuilder = new StringBuilder("DELETE FROM ");
        deleteBuilder.append("MESSAGE_DO")
                .append(" WHERE ")
                .append(MessageDAO.Properties.MsgId.columnName)
                .append("=?");
        final SQLiteStatement stmt = store().compileStatement(deleteBuilder.toString());

        try {
            store().executeInTransaction(new Runnable() {
                @Override
                public void run() {
                    Queryable.each(messages, new Action<Message>() {
                        @Override
                        public void done(Message message) {
                            stmt.bindLong(1, message.getMsgId());
                            stmt.execute();
                            stmt.clearBindings();
                        }
                    });
                }
            });
        } catch (Throwable e) {
            // Errors are logged and not rethrown. The method returns 0 in every case, so callers
            // cannot learn how many rows were deleted.
            log().e(TAG, "delete msg is fail ", e);
        }
        stmt.close();
        return 0;
    }

    @Override
    public void delete(Message message) {
        StringBuilder deleteBuilder = new StringBuilder("DELETE FROM ");
        deleteBuilder.append("MESSAGE_DO")
                .append(" WHERE ")
                .append(MessageDAO.Properties.MsgId.columnName)
                .append("=?");
        // The statement is compiled again on every call, unlike the batch delete, which compiles
        // it once per list.
        SQLiteStatement stmt = store().compileStatement(deleteBuilder.toString());
        stmt.bindLong(1, message.getMsgId());
        stmt.execute();
        stmt.close();
    }

    private MessageDO queryMessageById(long id) {
        StringBuilder selection = new StringBuilder("where msgId=?");
        // Returns the first row with this msgId, or null when none exists.
        List<MessageDO> result = store().queryRecords(MessageDO.class, selection.toString(), String.valueOf(id));
        return result != null && result.size() > 0 ? result.get(0) : null;
    }
}
