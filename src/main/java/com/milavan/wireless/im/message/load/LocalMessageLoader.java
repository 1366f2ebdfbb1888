/*
 * Serves a page of a session's messages straight from the local MessageStore, passing session,
 * start time and count through unchanged and returning whatever the store gives back.
 */
package com.milavan.wireless.im.message.load;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.orm.MessageStore;

import java.util.List;

public class LocalMessageLoader implements MessageLoader {
    private MessageStore messageStore;

    public LocalMessageLoader(MessageStore messageStore) {
        this.messageStore = messageStore;
    }

    @Override
    public List<Message> queryMessage(long sessionId, long startTime, int count) {
        return this.messageStore.query(sessionId, startTime, count);
    }
}
