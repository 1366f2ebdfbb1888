/*
 * Sends one Message over MTOP and reports the result to a SendRPCListener. send stores the message
 * and listener in fields, builds a MessageSendRequest and fires it. The reply arrives through one
 * of the onEvent handlers, which update the message or report the error and then unregister from
 * mReplyBus. A second send overwrites the stored message and listener, so one instance handles one
 * send at a time.
 */
package com.milavan.wireless.im.gg.send;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.rpc.MessageSendRPC;
import com.milavan.wireless.im.message.rpc.SendRPCListener;
import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class MtopMessageSendRPC extends BaseMtopApi implements MessageSendRPC {

    private Message message;
    private SendRPCListener listener;

    protected int getRequestType() {
        return ECNMtopRequestType.API_MESSAGE_SERVICE.ordinal();
    }

    @Override
    public void send(Message message, SendRPCListener listener) {
        this.message = message;
        this.listener = listener;

        MessageSendRequest param = new MessageSendRequest();
        param.setClientUniqueKey(message.getLocalUniqueKey());
        param.setSessId(message.getSessionId());
        param.setReceiverId(message.getReceiverUserId());
        param.setType(message.getMsgType().getText());
        param.setContent(message.getContent());

        mMtopUtil.sendRequest(param,
                ECNMtopRequestType.API_MESSAGE_SERVICE.ordinal(),
                MessageSendResponse.class);
    }

    /**
     * Copies the server msgId, the echoed clientUniqueKey and the session id onto the stored message before the
     * listener is told.
     */
    public void onEvent(MessageSendResponse response) {
        MessageSendResponseData data = response.getData();
        message.setMsgId(data.msgId);
        message.setLocalUniqueKey(data.clientUniqueKey);
        message.setSessionId(data.sessionId);
        if(null != listener){
            listener.onSuccess(message);
        }
        dispose();
    }

    public void onEvent(ApiError errorEvent) {
        // Only errors tagged with this API's request type reach the listener.
        if (errorEvent.getRequestType() == getRequestType()) {
            if(null != listener){
                listener.onError(errorEvent.getRetCode(),errorEvent.getRetMsg());
            }
        }
        dispose();
    }

    @Override
    public void cancel() {
        dispose();
    }

    private void dispose() {
        mReplyBus.unregister(this);
    }

}
