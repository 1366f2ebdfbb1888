/*
 * Callback for a send RPC: the sent message on success, or an error code and text.
 */
package com.milavan.wireless.im.message.rpc;

import com.milavan.wireless.im.message.Message;

public interface SendRPCListener {

    void onSuccess(Message messageDTO);

    void onError(String code, String message);
}
