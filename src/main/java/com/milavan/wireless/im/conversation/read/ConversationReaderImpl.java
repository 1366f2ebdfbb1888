/*
 * Marks a conversation read by zeroing its stored unread count, telling the server through the
 * supplied RPC, and passing the refreshed row to the change listener. Sessions that are unknown or
 * already at zero are skipped entirely, so repeated calls send no RPC and no notification.
 */
package com.milavan.wireless.im.conversation.read;

import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.conversation.receiver.ConversationChangeListener;
import com.milavan.wireless.im.conversation.rpc.ConversationReadRPC;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Supplier;

import java.util.ArrayList;
import java.util.List;

public class ConversationReaderImpl implements ConversationReader {

    private static final String TAG = "IM_CONVERSATION_READER";

    private ConversationStore store;

    /**
     * The supplier is asked for an RPC on each read; a null result skips only the server call.
     */
    private Supplier<ConversationReadRPC> readRPC;

    private long currentUserId;

    private L log;
    private ConversationChangeListener onChangeListener;

    public ConversationReaderImpl(long currentUserId,
                                  ConversationStore store,
                                  Supplier<ConversationReadRPC> readRPC,
                                  ConversationChangeListener onChangeListener,
                                  L log) {
        this.store = store;
        this.readRPC = readRPC;
        this.currentUserId = currentUserId;
        this.log = log;
        this.onChangeListener = onChangeListener;
    }


    @Override
    public void read(String sessionId) {

        Conversation conversation = store.query(sessionId);
        if (conversation != null && conversation.getUnReadCount() != 0) {

            store.resetUnread(sessionId);

            ConversationReadRPC rpc = readRPC.get();
            if (rpc != null) {
                rpc.read(String.valueOf(sessionId), currentUserId);
            }
            if (onChangeListener != null) {
                // The row is queried again after the reset so the listener receives it with its
                // unread count at zero rather than the stale copy read before the reset.
                conversation = store.query(sessionId);
                List<Conversation> list = new ArrayList<>();
                list.add(conversation);
                onChangeListener.onChange(list);
            }

            log.i(TAG, "Read conversation:" + sessionId);
        }
    }
}
