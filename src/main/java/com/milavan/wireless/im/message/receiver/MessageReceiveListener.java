/*
 * Per-session callbacks, one for newly received messages and one for messages this user sent that
 * arrived back as updates.
 */
package com.milavan.wireless.im.message.receiver;

import com.milavan.wireless.im.message.Message;

import java.util.List;

public interface MessageReceiveListener {
    void onNewMessage(List<Message> newMessages);
    void onUpdateMessage(List<Message> updateMessages);
}
