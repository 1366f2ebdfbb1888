/*
 * Fans one change notification out to every registered listener. Any throwable from a listener is
 * logged and swallowed, so a failing listener does not stop the rest.
 */
package com.milavan.wireless.im.conversation.receiver;

import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Queryable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationChangeProxy implements ConversationChangeListener {

    private static final String TAG = "IM_CONVERSATION_CHANGE_LISTENER";
    /**
     * Copy-on-write lets listeners be added or removed while a dispatch is running, because each
     * dispatch walks the array as it was when it began. Duplicates are kept, so a listener added
     * twice is called twice, and one remove drops one copy.
     */
    private CopyOnWriteArrayList<ConversationChangeListener> listeners = new CopyOnWriteArrayList<ConversationChangeListener>();
    private L log;

    public ConversationChangeProxy(L log) {
        this.log = log;
    }

    public void addConversationChangeListener(ConversationChangeListener listener) {
        listeners.add(listener);
    }

    public void removeConversationChangeListener(ConversationChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onChange(final List<Conversation> list) {
        Queryable.each(listeners, new Action<ConversationChangeListener>() {
            @Override
            public void done(ConversationChangeListener listener) {
                try {
                    listener.onChange(list);
                } catch (Throwable throwable) {
                    log.e(TAG, "handle listener error", throwable);
                }
            }
        });
    }
}
