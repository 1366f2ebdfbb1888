/*
 * Remote send of one message, reported through a SendRPCListener, plus a cancel call.
 */
package com.milavan.wireless.im.message.rpc;

import com.milavan.wireless.im.message.Message;

public interface MessageSendRPC {
    //发送
    void send(Message message, SendRPCListener listener);
    //取消发送
    void cancel();
}
