/*
 * Contract for persisting conversations received in a notification and reporting success or
 * failure as a boolean.
 */
package com.milavan.wireless.im.conversation.receiver;

import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.support.Action;

import java.util.List;

public interface ConversationReceiveHandler {
    /**
     * 会话通知接收
     */
    void onReceive(final List<Conversation> conversationList, final Action<Boolean> result);
}
