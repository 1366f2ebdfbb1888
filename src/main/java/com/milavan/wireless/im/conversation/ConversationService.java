/*
 * Contract through which the rest of the app reaches conversations: it hands out fresh worker
 * objects and lets callers watch for changes or edit stored rows directly.
 */
package com.milavan.wireless.im.conversation;

import com.milavan.wireless.im.conversation.load.ConversationLoader;
import com.milavan.wireless.im.conversation.read.ConversationReader;
import com.milavan.wireless.im.conversation.receiver.ConversationChangeListener;
import com.milavan.wireless.im.conversation.receiver.ConversationDeleteHandler;
import com.milavan.wireless.im.conversation.receiver.ConversationReceiveHandler;

public interface ConversationService {

    ConversationLoader createLoader();

    ConversationReader createReader();

    ConversationReceiveHandler createReceiveHandler();

    ConversationDeleteHandler createDeleteHandler();

    void addConversationChangeListener(ConversationChangeListener listener);

    void removeConversationChangeListener(ConversationChangeListener listener);

    void removeConversation(String conversationId);

    /**
     * Pins or unpins by the conversation's id; ConversationServiceImpl writes this straight to the
     * store.
     */
    void topConversation(Conversation conversation, boolean isTop);
}
