/*
 * Persistence contract for conversations, queried per pinned flag with offset paging;
 * ConversationLoaderImpl reads pinned rows with start 0 and page size Integer.MAX_VALUE.
 */
package com.milavan.wireless.im.conversation.orm;

import com.milavan.wireless.im.conversation.Conversation;

import java.util.List;

public interface ConversationStore {

    List<Conversation> query(boolean isTop, long start, int pageSize);

    List<Conversation> queryHaveUnread();

    Conversation query(String conversationId);

    void insert(Conversation conversation);

    void update(Conversation conversation);

    void updateSummary(Conversation conversation);

    void resetUnread(String conversationId);

    int unreadCount();

    void remove(String id);

    void topConversation(String id, boolean isTop);

    void delete(List<Conversation> list);
}
