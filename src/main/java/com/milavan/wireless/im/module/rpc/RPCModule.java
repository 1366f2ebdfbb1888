/*
 * Implements the RPC factory without real RPC objects: initialize always returns false, recycle
 * does nothing, five builders return null and the revoke builder returns a Supplier whose get
 * yields null.
 */
package com.milavan.wireless.im.module.rpc;

import com.milavan.wireless.im.conversation.rpc.ConversationReadRPC;
import com.milavan.wireless.im.message.rpc.MessageDeleteRPC;
import com.milavan.wireless.im.message.rpc.MessageLoaderRPC;
import com.milavan.wireless.im.message.rpc.MessageReadRPC;
import com.milavan.wireless.im.message.rpc.MessageRevokeRPC;
import com.milavan.wireless.im.message.rpc.MessageSendRPC;
import com.milavan.wireless.im.support.Supplier;

import java.util.Map;

public class RPCModule implements IRPCModule {
    @Override
    public boolean initialize(Map<String, Object> parameters) {
        // Returns false for any parameters, including a non-empty map, so a caller checking the
        // result sees initialization fail.
        return false;
    }

    @Override
    public void recycle() {

    }


    @Override
    public Supplier<MessageSendRPC> buildMessageSender() {
        // Returns null rather than an empty Supplier, so callers must check before calling get.
        return null;
    }

    @Override
    public Supplier<MessageReadRPC> buildMessageReader() {
        return null;
    }

    @Override
    public Supplier<MessageLoaderRPC> buildMessageLoader() {
        return null;
    }

    @Override
    public Supplier<MessageDeleteRPC> buildMessageDelete() {
        return null;
    }

    @Override
    public Supplier<ConversationReadRPC> buildConversationReader() {
        return null;
    }

    @Override
    public Supplier<MessageRevokeRPC> buildMessageRevoke() {
        // The only builder returning a non-null Supplier, but get always returns null, so the null
        // check moves to the result of get.
        return new Supplier<MessageRevokeRPC>() {
            @Override
            public MessageRevokeRPC get() {
                return null;
            }
        };
    }
}
