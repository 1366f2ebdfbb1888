/*
 * Contract for marking one session's conversation as read.
 */
package com.milavan.wireless.im.conversation.read;

public interface ConversationReader {


    /**
     * 标记session未读已读
     */
    void read(String sessionId);
}
