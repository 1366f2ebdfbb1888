/*
 * Callback that receives the conversations touched by a receive, read or delete.
 */
package com.milavan.wireless.im.conversation.receiver;

import com.milavan.wireless.im.conversation.Conversation;

import java.util.List;

public interface ConversationChangeListener {

    void onChange(List<Conversation> list);

}
