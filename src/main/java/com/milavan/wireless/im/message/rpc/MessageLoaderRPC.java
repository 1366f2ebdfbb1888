package com.milavan.wireless.im.message.rpc;

public interface MessageLoaderRPC {

    void load(long conversationId, long startMsgId, int count, LoadRPCListener listener);
}
