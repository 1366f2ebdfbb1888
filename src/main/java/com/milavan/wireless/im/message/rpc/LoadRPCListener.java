/*
 * Callback for a message-load RPC: either an error code and text, or the loaded messages.
 */
package com.milavan.wireless.im.message.rpc;

import com.milavan.wireless.im.message.Message;

import java.util.List;

public interface LoadRPCListener {

    void onError(String code, String message);

    void onSuccess(List<Message> messageList);
}
