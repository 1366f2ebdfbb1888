/*
 * Combines a local and a remote loader. The local loader is tried first, and the remote one is
 * asked only when the local result is null or empty. A non-empty remote result is written into the
 * message store before it is returned.
 */
package com.milavan.wireless.im.message.load;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.orm.MessageStore;

import java.util.List;

public class MessageLoaderProxy implements MessageLoader {

    private MessageLoader localLoader;
    private MessageLoader remoteLoader;
    private MessageStore messageStore;

    public MessageLoaderProxy(MessageLoader localLoader, MessageLoader remoteLoader, MessageStore messageStore) {
        this.localLoader = localLoader;
        this.messageStore = messageStore;
        this.remoteLoader = remoteLoader;
    }

    @Override
    public List<Message> queryMessage(long sessionId, long startTime, int count) {

        List<Message> messageList = localLoader.queryMessage(sessionId, startTime, count);

        if (messageList == null || messageList.size() <= 0) {
            messageList = remoteLoader.queryMessage(sessionId, startTime, count);
            // A null remote result is passed on as null, not as an empty list, so callers must
            // handle both.
            if (messageList == null) {
                return null;
            }
            if (messageList.size() > 0) {
                this.messageStore.replace(messageList);
            }
        }

        return messageList;
    }
}
