/*
 * Declares resending an existing message with a listener the caller supplies.
 */
package com.milavan.wireless.im.ui;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.send.MessageSendListener;

public interface MessageReSendProxy {

    void reSendMessage(Message message, MessageSendListener sendMessageListener);

}
