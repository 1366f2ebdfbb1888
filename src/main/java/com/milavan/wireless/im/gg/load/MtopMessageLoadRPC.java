/*
 * Loads a page of a session's messages over the network and reports the result to a
 * LoadRPCListener. load builds a MessageLoadRequest and sends it. The reply arrives through one of
 * the two onEvent handlers, and each handler unregisters this object from its reply bus
 * afterwards.
 */
package com.milavan.wireless.im.gg.load;

import com.milavan.wireless.im.message.rpc.LoadRPCListener;
import com.milavan.wireless.im.message.rpc.MessageLoaderRPC;
import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class MtopMessageLoadRPC extends BaseMtopApi implements MessageLoaderRPC{

    /**
     * Holds only the listener from the most recent load call, because each call overwrites it.
     */
    private LoadRPCListener listener;

    /**
     * The ordinal of the request type tags the outgoing request and is compared against incoming
     * ApiError events.
     */
    protected int getRequestType() {
        return ECNMtopRequestType.API_MESSAGE_SERVICE.ordinal();
    }

    @Override
    public void load(long sessionId, long startTime, int count, LoadRPCListener listener) {
        MessageLoadRequest request = new MessageLoadRequest();
        request.setSessionId(sessionId);
        // The startTime argument is sent as the request's startIndex.
        request.setStartIndex(startTime);
        request.setCount(count);
        this.listener = listener;
        mMtopUtil.sendRequest(request, getRequestType(), MessageLoadResponse.class);
    }

    public void onEvent(MessageLoadResponse response) {
        MessageLoadResponseData data = response.getData();
        if (listener != null) {
            // A reply without data holds no messages.
            listener.onSuccess(data == null ? null : data.getMessages());
        }
        // Unregisters after a reply has been delivered, so a later load on this object needs the
        // bus registration again.
        dispose();
    }

    public void onEvent(ApiError errorEvent) {
        // Only errors tagged with this object's request type reach the listener.
        if (errorEvent.getRequestType() == getRequestType()) {
            if (listener != null) {
                listener.onError(errorEvent.getRetCode(), errorEvent.getRetMsg());
            }
        }
        dispose();
    }

    private void dispose() {
        mReplyBus.unregister(this);
    }
}
