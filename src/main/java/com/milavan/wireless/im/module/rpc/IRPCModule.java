/*
 * Declares a lifecycle-bound factory of RPC suppliers for message send, read, load, delete and
 * revoke and for conversation read; callers reach each RPC object through the returned Supplier
 * rather than receiving it directly.
 */
package com.milavan.wireless.im.module.rpc;

import com.milavan.wireless.im.conversation.rpc.ConversationReadRPC;
import com.milavan.wireless.im.message.rpc.MessageDeleteRPC;
import com.milavan.wireless.im.message.rpc.MessageLoaderRPC;
import com.milavan.wireless.im.message.rpc.MessageReadRPC;
import com.milavan.wireless.im.message.rpc.MessageRevokeRPC;
import com.milavan.wireless.im.message.rpc.MessageSendRPC;
import com.milavan.wireless.im.module.ILifeCircle;
import com.milavan.wireless.im.support.Supplier;

public interface IRPCModule extends ILifeCircle {

    /**
     * 构建消息发送对象
     * @return
     */
    Supplier<MessageSendRPC> buildMessageSender();

    /**
     * 构建消息阅读对象
     * @return
     */
    Supplier<MessageReadRPC> buildMessageReader();

    Supplier<MessageLoaderRPC> buildMessageLoader();

    Supplier<MessageDeleteRPC> buildMessageDelete();

    /**
     * Unlike the other builders, this one targets whole conversations rather than single messages.
     */
    Supplier<ConversationReadRPC> buildConversationReader();

    /**
     * 消息撤回
     * @return
     */
    Supplier<MessageRevokeRPC> buildMessageRevoke();

}
