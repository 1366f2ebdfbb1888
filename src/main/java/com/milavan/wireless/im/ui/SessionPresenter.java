/*
 * Loads conversations for the session view in the background and passes delete and pin requests on
 * to the conversation service. Every call goes through suppliers that return null while the
 * service is unavailable, and each method then does nothing. Loaded pages are handed to the view's
 * appendSession from the background thread, so the view must switch to the UI thread itself.
 */
package com.milavan.wireless.im.ui;

import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.conversation.load.ConversationLoader;
import com.milavan.wireless.im.support.Supplier;

import java.util.List;

import unnamed.TaskExecutor;

public class SessionPresenter implements SessionContract.Presenter {
    private Supplier<ConversationLoader> conversationLoader;
    private Supplier<ConversationService> conversationServiceSupplier;
    private SessionContract.View view;

    public SessionPresenter(final SessionContract.View view, Supplier<ConversationService> conversationServiceSupplier) {
        this.view = view;
        this.conversationServiceSupplier = conversationServiceSupplier;
        // Calls createLoader on the service on every get(), and yields null when there is no
        // supplier or no service.
        this.conversationLoader = new Supplier<ConversationLoader>() {
            @Override
            public ConversationLoader get() {
                return (conversationServiceSupplier == null
                        || conversationServiceSupplier.get() == null) ?
                        null : conversationServiceSupplier.get().createLoader();
            }
        };
    }

    /**
     * Limits for the fragment's first load and for each scroll-triggered load.
     */
    public static final int INITIAL_ITEM = 300;
    public static final int ONLOAD_STEP = 50;

    @Override
    public void loadSession(final int limit) {
        // Uses 0 as the timestamp for the first load.
        load(0, limit);
    }


    @Override
    public void loadMoreSession(final long timestamp, final int limit) {
        load(timestamp, limit);
    }

    @Override
    public void delete(Conversation conversation) {
        if(checkSupplier(conversationServiceSupplier)) {
            conversationServiceSupplier.get().removeConversation(conversation.getConversationId());
        }
    }

    @Override
    public void topConversation(Conversation conversation, boolean topped) {
        if(checkSupplier(conversationServiceSupplier)) {
            conversationServiceSupplier.get().topConversation(conversation, topped);
        }
    }

    /**
     * Calls get() once only to test the value; callers call get() again to use it.
     */
    private boolean checkSupplier(Supplier<?> supplier) {
        return supplier != null && supplier.get() != null ;
    }

    /**
     * The query runs on a background thread. A null result is dropped, but any list, even an empty
     * one, is appended, so the view can show its empty state.
     */
    private void load(final long timestamp, final int limit) {
        TaskExecutor.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                if(checkSupplier(conversationLoader)) {
                    List<Conversation> list = conversationLoader.get().querySession(timestamp, limit);
                    if (list != null) view.appendSession(list);
                }
            }
        });
    }


}
