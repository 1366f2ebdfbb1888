/*
 * Sends the red-packet creation request and turns its outcome into a RedPacketSendEvent on the
 * event bus. One shared instance copies the caller's fields into a RedPacketSendRequest and passes
 * it to mMtopUtil, tagged with its request type. The result later arrives through one of the
 * onEvent methods. An ApiError produces a failure event only when its request type matches this
 * API's.
 */
package com.milavan.wireless.im.gg.packet.send;

import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class MtopRedPacketSendAPI extends BaseMtopApi {

    private static MtopRedPacketSendAPI mInstance;

    public synchronized static MtopRedPacketSendAPI getInstance() {
        if (mInstance == null) {
            mInstance = new MtopRedPacketSendAPI();
        }
        return mInstance;
    }

    private MtopRedPacketSendAPI() {
    }

    public void createRedPacket(int type, String amount, int size, Long sessionId, String receiverIdList, String memo) {

        RedPacketSendRequest request = new RedPacketSendRequest();
        request.setType(type);
        request.setAmount(amount);
        request.setSize(size);
        request.setReceiverIdList(receiverIdList);
        request.setMemo(memo);
        request.setSessionId(sessionId);

        mMtopUtil.sendRequest(request, getRequestType(), RedPacketSendResponse.class);

    }

    /**
     * A success event is posted only when the response carries data. A response with null data
     * posts a failure event.
     */
    public void onEvent(RedPacketSendResponse response) {
        if (response != null && response.getData() != null) {
            RedPacketSendEvent newEvent = new RedPacketSendEvent(true);
            newEvent.data = response.getData();
            mEventBus.post(newEvent);
        } else {
            mEventBus.post(new RedPacketSendEvent(false));
        }
    }

    public void onEvent(ApiError errorEvent) {
        if (errorEvent.getRequestType() == this.getRequestType()) {
            RedPacketSendEvent newEvent = new RedPacketSendEvent(false);
            mEventBus.post(newEvent);
        }
    }

    @Override
    protected int getRequestType() {
        return ECNMtopRequestType.API_RED_PACKET_CREATE.ordinal();
    }
}
