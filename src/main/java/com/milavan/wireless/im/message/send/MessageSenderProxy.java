/*
 * Routes each send to the sender registered for the message type's text, and falls back to the
 * default sender when there is none.
 */
package com.milavan.wireless.im.message.send;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Queryable;

import java.util.HashMap;
import java.util.Map;

public class MessageSenderProxy implements MessageSender {

    /**
     * Keyed by MessageType text, so registering the same type again replaces the earlier sender.
     */
    private Map<String, MessageSender> senderMap = new HashMap<>();
    private MessageSender defaultSender;

    public MessageSenderProxy(MessageSender defaultSender) {
        this.defaultSender = defaultSender;
    }

    public void put(MessageType type, MessageSender sender) {
        senderMap.put(type.getText(), sender);
    }

    @Override
    public void send(Message message, MessageSendListener listener) {
        MessageSender sender = senderMap.get(message.getMsgType().getText());
        if (sender != null) {
            sender.send(message, listener);
        } else {
            // With no matching sender and no default, nothing is sent and the listener is never
            // called.
            if (defaultSender != null) {
                defaultSender.send(message, listener);
            }
        }
    }

    @Override
    public void unregisterListener() {
        // Clears the listener on every registered sender and on the default, since any of them may
        // be holding one.
        Queryable.each(senderMap.values(), new Action<MessageSender>() {
            @Override
            public void done(MessageSender messageSender) {
                messageSender.unregisterListener();
            }
        });
        if (defaultSender != null) {
            defaultSender.unregisterListener();
        }
    }
}
