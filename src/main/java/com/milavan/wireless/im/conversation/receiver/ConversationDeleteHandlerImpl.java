/*
 * Deletes conversations on the supplied executor, then notifies the change listener and finally
 * the caller's action, in that order.
 */
package com.milavan.wireless.im.conversation.receiver;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.support.Action;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class ConversationDeleteHandlerImpl implements ConversationDeleteHandler {

    private ConversationStore conversationStore;
    private ExecutorService scheduler;
    private ConversationChangeListener onChangeListener;

    public ConversationDeleteHandlerImpl(ConversationStore conversationStore, final ExecutorService scheduler,ConversationChangeListener onChangeListener) {
        this.conversationStore = conversationStore;
        this.scheduler = scheduler;
        this.onChangeListener = onChangeListener;
    }

    @Override
    public void delete(final List<Conversation> list, final Action<JSONObject> action) {
        // A null or empty list completes at once on the caller's thread with a null result and
        // never touches the store.
        if (list == null) {
            if (action != null) action.done(null);
        } else if (list.size() <= 0) {
            if (action != null) action.done(null);
        } else {
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    conversationStore.delete(list);
                    // Throwables from the listener are discarded so the action is still called. An
                    // exception from the store delete ends the task before either the listener or
                    // the action runs.
                    try {
                        if(onChangeListener!=null){
                            onChangeListener.onChange(list);
                        }
                    }catch(Throwable e){}
                    if (action != null) {
                        // The action always receives null, on both the immediate path and the
                        // executor path.
                        action.done(null);
                    }
                }
            });
        }
    }
}
