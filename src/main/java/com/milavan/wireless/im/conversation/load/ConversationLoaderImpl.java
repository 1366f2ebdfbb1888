/*
 * Builds each page by reading every pinned row and then topping it up from the unpinned rows.
 */
package com.milavan.wireless.im.conversation.load;

import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.orm.ConversationStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the stored conversations: pinned ones first, then the rest, each in the store's order.
 */
public class ConversationLoaderImpl implements ConversationLoader {

    private final ConversationStore store;

    public ConversationLoaderImpl(ConversationStore store) {
        this.store = store;
    }

    @Override
    public List<Conversation> querySession(long start, int size) {
        List<Conversation> top = store.query(true, 0, Integer.MAX_VALUE);
        List<Conversation> page = new ArrayList<>();
        if (start < top.size()) {
            page.addAll(top.subList((int) start, (int) Math.min(top.size(), start + size)));
        }
        // With 3 pinned rows, start 2 and size 5: pinned row index 2 fills one slot, then 4
        // unpinned rows are read from offset max(0, 2 - 3) = 0; with start 5 the pinned list is
        // skipped and unpinned rows come from offset 2.
        page.addAll(store.query(false, Math.max(0, start - top.size()), size - page.size()));
        return page;
    }

    @Override
    public Conversation queryConversation(String conversationId) {
        return store.query(conversationId);
    }
}
