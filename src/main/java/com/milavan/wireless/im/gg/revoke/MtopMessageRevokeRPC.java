/*
 * Withdraws a sent message. revoke keeps the listener and the Message, then sends a
 * MessageRevokeRequest with its ids. On reply the Message takes the msgId the server returns and
 * the listener gets the cancel result with it; an ApiError of this request type reaches onError.
 * Both outcomes unregister this object from mReplyBus.
 */
package com.milavan.wireless.im.gg.revoke;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.rpc.MessageRevokeRPC;
import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class MtopMessageRevokeRPC extends BaseMtopApi implements MessageRevokeRPC {
    private RevokeRPCListener listener;
    private Message currentMessage;

    @Override
    public void revoke(Message message, RevokeRPCListener listener) {
        //记录回调及当前消息
        this.listener = listener;
        this.currentMessage = message;

        //构造RPC请求
        MessageRevokeRequest messageRevokeRequest = new MessageRevokeRequest();
        messageRevokeRequest.setMsgId(message.getMsgId());
        messageRevokeRequest.setSessionId(message.getSessionId());
        mMtopUtil.sendRequest(messageRevokeRequest, getRequestType(), MessageRevokeResponse.class);
    }

    public void onEvent(MessageRevokeResponse response) {
        MessageRevokeResponseData data = response.getData();
        if (listener != null) {
            // The stored Message is changed in place, so the listener receives it carrying the
            // msgId from the reply; a reply without data withdrew nothing.
            if (data != null) {
                currentMessage.setMsgId(data.msgId);
            }
            listener.onSuccess(data != null && data.cancelResult, currentMessage);
        }
        dispose();
    }

    public void onEvent(ApiError error) {
        // ApiError events whose request type is not the API_MESSAGE_SERVICE ordinal skip the
        // listener but still unregister this object.
        if (error.getRequestType() == getRequestType() && listener != null) {
            listener.onError(error.getRetCode(), error.getRetMsg());
        }
        dispose();
    }

    /**
     * 释放资源
     */
    private void dispose() {
        mReplyBus.unregister(this);
    }

    @Override
    protected int getRequestType() {
        return ECNMtopRequestType.API_MESSAGE_SERVICE.ordinal();
    }
}
