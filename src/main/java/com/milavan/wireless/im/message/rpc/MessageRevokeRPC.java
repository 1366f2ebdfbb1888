/*
 * Remote revoke call for one message. Its nested listener receives either an error code and text,
 * or a success flag with the message.
 */
package com.milavan.wireless.im.message.rpc;

import com.milavan.wireless.im.message.Message;

public interface MessageRevokeRPC {

    void revoke(Message message, RevokeRPCListener listener);

    interface RevokeRPCListener {

        void onError(String code, String message);

        void onSuccess(boolean isSuccess, Message message);
    }
}
