/*
 * Revokes a message by calling the revoke RPC. When the server confirms, it first deletes the
 * message from the local store and then tells the listener. A message with a zero msgId, or a
 * sender without an RPC, fails at once and makes no call.
 */
package com.milavan.wireless.im.message.revoke;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.orm.MessageStore;
import com.milavan.wireless.im.message.rpc.MessageRevokeRPC;

public class MessageRevokerImpl implements MessageRevoker {

    private MessageStore messageStore;
    private MessageRevokeRPC revokeRPC;

    public MessageRevokerImpl(MessageStore messageStore, MessageRevokeRPC revokeRPC) {
        this.messageStore = messageStore;
        this.revokeRPC = revokeRPC;
    }

    @Override
    public void revoke(final Message message, final MessageRevokeListener listener) {
        // Both guard cases report failure with the message as given, and only when a listener was
        // passed.
        if (message.getMsgId() == 0 || revokeRPC == null) {
            if (listener != null) {
                listener.onRevoke(false, message);
            }
            return;
        }
        revokeRPC.revoke(message, new MessageRevokeRPC.RevokeRPCListener() {

            @Override
            public void onSuccess(boolean isSuccess, Message messageDTO) {
                if (isSuccess) {
                    // The local delete runs only on a confirmed revoke, and it runs before the
                    // listener fires, so the listener sees the store already updated.
                    messageStore.delete(messageDTO);
                }
                if (listener != null) {
                    listener.onRevoke(isSuccess, messageDTO);
                }
            }

            @Override
            public void onError(String code, String errorMessage) {
                if (listener != null) {
                    // The error callback carries no message, so the original one is reported.
                    listener.onRevoke(false, message);
                }
            }
        });
    }
}
