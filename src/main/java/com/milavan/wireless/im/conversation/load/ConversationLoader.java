package com.milavan.wireless.im.conversation.load;

import com.milavan.wireless.im.conversation.Conversation;

import java.util.List;

public interface ConversationLoader {

    /**
     * @param start offset of the first conversation, pinned ones first
     * @param size  page size
     */
    List<Conversation> querySession(long start, int size);

    Conversation queryConversation(String conversationId);
}
