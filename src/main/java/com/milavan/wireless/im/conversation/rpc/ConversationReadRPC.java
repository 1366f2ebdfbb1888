/*
 * One-method contract to mark a conversation read for a user.
 */
package com.milavan.wireless.im.conversation.rpc;

public interface ConversationReadRPC {
    void read(String conversationId, long userId);
}
