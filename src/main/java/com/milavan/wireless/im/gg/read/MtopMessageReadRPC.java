/*
 * Marks a batch of messages in a session as read on the server. read stores the id list and
 * listener, encodes the ids into one bracketed string and sends a SendMessageReadRequest. The
 * response handler then passes that same stored list to onSuccess, while any ApiError passes its
 * code and message to onError. Either outcome unregisters this object from mReplyBus.
 */
package com.milavan.wireless.im.gg.read;

import com.milavan.wireless.im.message.rpc.MessageReadRPC;
import com.milavan.wireless.im.message.rpc.ReadRPCListener;
import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import java.util.List;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class MtopMessageReadRPC extends BaseMtopApi implements MessageReadRPC {
    private List<Long> msgIds;
    private ReadRPCListener listener;

    @Override
    public void read(long sessionId, List<Long> msgIds, ReadRPCListener listener) {
        //如果消息ID列表为空，没必要发送请求
        if (msgIds == null || msgIds.isEmpty()) {
            // With a null or empty list no request is sent and the listener passed in is never
            // called.
            return;
        }

        this.msgIds = msgIds;
        this.listener = listener;

        SendMessageReadRequest sendMessageReadRequest = new SendMessageReadRequest();
        sendMessageReadRequest.setSessionId(sessionId);
        sendMessageReadRequest.setMsgIds(makeMsgIdsArg(msgIds));
        mMtopUtil.sendRequest(sendMessageReadRequest, getRequestType(), SendMessageReadResponse.class);
    }

    public void onEvent(SendMessageReadResponse response) {
        if (listener != null) {
            listener.onSuccess(msgIds);
        }
        dispose();
    }

    public void onEvent(ApiError error) {
        if (listener != null) {
            listener.onError(error.getRetCode(), error.getRetMsg());
        }
        dispose();
    }

    /**
     * Joins the ids with commas inside brackets, for example [101, 102, 103] becomes
     * "[101,102,103]" and [7] becomes "[7]"; read never calls it with an empty list.
     */
    private String makeMsgIdsArg(List<Long> msgIds) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < msgIds.size(); i++) {
            if (i != 0) {
                sb.append(',');
            }
            sb.append(msgIds.get(i));
        }
        sb.append("]");
        return sb.toString();
    }

    private void dispose() {
        mReplyBus.unregister(this);
    }


    @Override
    protected int getRequestType() {
        return ECNMtopRequestType.API_MESSAGE_READ.ordinal();
    }
}
