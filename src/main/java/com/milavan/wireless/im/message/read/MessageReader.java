/*
 * Contract for marking the messages a user has seen in a session as read.
 */
package com.milavan.wireless.im.message.read;

import com.milavan.wireless.im.message.Message;

import java.util.List;

public interface MessageReader {
    void read(long sessionId, List<Message> readMessages);
}
