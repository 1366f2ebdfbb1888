/*
 * Sends a message with a listener. unregisterListener drops the listener the sender holds.
 */
package com.milavan.wireless.im.message.send;

import com.milavan.wireless.im.message.Message;

public interface MessageSender {

    void send(Message message, MessageSendListener listener);

    //消除回调引用逻辑
    void unregisterListener();
}
