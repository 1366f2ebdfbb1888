/*
 * Supplies the message framework with the Mtop-backed RPC implementations through the IRPCModule
 * interface. Each builder that returns a supplier hands back one whose get() builds a new RPC
 * object on every call, so callers never share an instance between requests. The module keeps no
 * state: initialize accepts any configuration without reading it, and recycle has nothing to
 * release.
 */
package com.milavan.wireless.im.gg;

import com.milavan.wireless.im.conversation.rpc.ConversationReadRPC;
import com.milavan.wireless.im.gg.conversation.read.MtopConversationReadRPC;
import com.milavan.wireless.im.gg.load.MtopMessageLoadRPC;
import com.milavan.wireless.im.gg.read.MtopMessageReadRPC;
import com.milavan.wireless.im.gg.revoke.MtopMessageRevokeRPC;
import com.milavan.wireless.im.gg.send.MtopMessageSendRPC;
import com.milavan.wireless.im.message.rpc.MessageDeleteRPC;
import com.milavan.wireless.im.message.rpc.MessageLoaderRPC;
import com.milavan.wireless.im.message.rpc.MessageReadRPC;
import com.milavan.wireless.im.message.rpc.MessageRevokeRPC;
import com.milavan.wireless.im.message.rpc.MessageSendRPC;
import com.milavan.wireless.im.module.rpc.IRPCModule;
import com.milavan.wireless.im.support.Supplier;

import java.util.Map;

public class MtopRPCModule implements IRPCModule {
    @Override
    public Supplier<MessageSendRPC> buildMessageSender() {
        // Every get() call returns a fresh sender, so concurrent sends each use their own RPC
        // object.
        return new Supplier<MessageSendRPC>() {
            @Override
            public MessageSendRPC get() {
                return new MtopMessageSendRPC();
            }
        };
    }

    @Override
    public Supplier<MessageReadRPC> buildMessageReader() {
        return new Supplier<MessageReadRPC>() {
            @Override
            public MessageReadRPC get() {
                return new MtopMessageReadRPC();
            }
        };
    }

    @Override
    public Supplier<MessageLoaderRPC> buildMessageLoader() {
        return new Supplier<MessageLoaderRPC>() {
            @Override
            public MessageLoaderRPC get() {
                return new MtopMessageLoadRPC();
            }
        };
    }

    @Override
    public Supplier<MessageDeleteRPC> buildMessageDelete() {
        return null;
    }

    @Override
    public Supplier<ConversationReadRPC> buildConversationReader() {
        // Builds the conversation-level read RPC, which is separate from the per-message reader
        // above.
        return new Supplier<ConversationReadRPC>() {
            @Override
            public ConversationReadRPC get() {
                return new MtopConversationReadRPC();
            }
        };
    }

    @Override
    public Supplier<MessageRevokeRPC> buildMessageRevoke() {
        return new Supplier<MessageRevokeRPC>() {
            @Override
            public MessageRevokeRPC get() {
                return new MtopMessageRevokeRPC();
            }
        };
    }

    @Override
    public boolean initialize(Map<String, Object> config) {
        return true;
    }

    @Override
    public void recycle() {

    }
}
