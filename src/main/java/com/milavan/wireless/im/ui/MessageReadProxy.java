/*
 * Declares reporting a list of messages, or one message, as read.
 */
package com.milavan.wireless.im.ui;

import com.milavan.wireless.im.message.Message;

import java.util.List;

public interface MessageReadProxy {

    void readMessages(List<Message> readMessage);

    void readMessage(Message message);

}
