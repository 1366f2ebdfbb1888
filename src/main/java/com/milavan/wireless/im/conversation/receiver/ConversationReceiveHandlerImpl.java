/*
 * Persists a batch of received conversations on the supplied executor, updating rows that already
 * exist and inserting new ones. It then sends a broadcast, reports success through the result
 * action and notifies the change listener. Null or empty batches are answered with true right away
 * on the caller's thread. The result is reported inside handleReceive, so the caller learns the
 * outcome before the change listener runs.
 */
package com.milavan.wireless.im.conversation.receiver;

import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Broadcast;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Queryable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ConversationReceiveHandlerImpl implements ConversationReceiveHandler {

    private static final String TAG = "IM_CONVERSATION_RECEIVER";
    private ExecutorService scheduler;

    private Broadcast broadcast;
    private ConversationChangeListener onChangeListener;

    private ConversationStore store;
    private L log;

    public ConversationReceiveHandlerImpl(final ConversationStore store,
                                          final ExecutorService scheduler,
                                          final Broadcast broadcast,
                                          final ConversationChangeListener onChangeListener,
                                          final L log) {
        this.store = store;
        this.scheduler = scheduler;
        this.broadcast = broadcast;
        this.onChangeListener = onChangeListener;
        this.log = log;
    }

    @Override
    public void onReceive(final List<Conversation> conversationList, final Action<Boolean> result) {
        if (conversationList == null) {
            log.w(TAG, "onReceive arg conversationList is null");
            result.done(true);
        } else if (conversationList.size() <= 0) {
            log.w(TAG, "onReceive arg conversationList is empty");
            result.done(true);
        } else {
            // The listener runs after handleReceive whether persistence succeeded or failed,
            // because handleReceive catches every throwable itself.
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    handleReceive(conversationList, result);
                    //do after receive
                    if (onChangeListener != null) {
                        onChangeListener.onChange(conversationList);
                    }
                }
            });
        }
    }

    private void handleReceive(List<Conversation> conversationList, Action<Boolean> result) {
        try {
            log.i(TAG, "receive and persist " + conversationList.size() + " conversations");
            Queryable.each(conversationList, new Action<Conversation>() {
                @Override
                public void done(Conversation conversation) {
                    // A stored row is kept as the object to update, and the fourteen setters below
                    // copy the incoming values onto it. For those fields the incoming data always
                    // wins, including a zero unread count or a null extra.
                    Conversation old = store.query(conversation.getConversationId());
                    if (old != null) {
                        old.setShowTime(conversation.getShowTime());
                        old.setLink(conversation.getLink());
                        old.setGmtCreate(conversation.getGmtCreate());
                        old.setConversationType(conversation.getConversationType());
                        old.setGmtModified(conversation.getGmtModified());
                        old.setIsTop(conversation.isTop());
                        old.setSessionIcon(conversation.getSessionIcon());
                        old.setConversationId(conversation.getConversationId());
                        old.setSummary(conversation.getSummary());
                        old.setTitle(conversation.getTitle());
                        old.setUnReadCount(conversation.getUnReadCount());
                        old.setIsMute(conversation.isMute());
                        old.setUserId(conversation.getUserId());
                        old.setExtra(conversation.getExtra());
                        store.update(old);
                    } else {
                        // Conversations with no stored row are inserted as given. If the batch
                        // holds the same id twice, the second entry finds the row written by the
                        // first and updates it, so the later entry wins.
                        store.insert(conversation);
                    }
                }
            });
            // The broadcast and the true result come only after every conversation is written. A
            // throwable part-way leaves the earlier items persisted, skips the broadcast and
            // reports false.
            notify(conversationList);
            result.done(true);
        } catch (Throwable e) {
            log.e(TAG, "persistMessage error", e);
            result.done(false);
        }
    }

    private void notify(List<Conversation> conversationList) {
        Map<String, Serializable> data = new HashMap<>();
        // The cast requires the runtime list to be Serializable; otherwise the ClassCastException
        // is caught in handleReceive and the result is false. The list is sent under the key
        // receiveConversation with the conversation_receive action.
        data.put("receiveConversation", (Serializable) conversationList);
        broadcast.sendBroadcast("com.milavan.wireless.im.conversation_receive", data);
    }

}
