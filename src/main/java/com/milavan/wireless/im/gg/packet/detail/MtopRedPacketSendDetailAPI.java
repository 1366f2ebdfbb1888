/*
 * Sends the send-detail request for one cluster through the shared mtop utility and turns the
 * replies into RedPacketSendDetailEvent posts on the event bus. A caller gets the single instance
 * and calls queryRedPacketSendDetail. Later it receives either a success event carrying the data
 * or a failure event, and the request type links errors back to this call.
 */
package com.milavan.wireless.im.gg.packet.detail;

import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class MtopRedPacketSendDetailAPI extends BaseMtopApi {
    private static MtopRedPacketSendDetailAPI mInstance;

    private MtopRedPacketSendDetailAPI() {
    }

    public static synchronized MtopRedPacketSendDetailAPI getInstance() {
        if (mInstance == null) {
            mInstance = new MtopRedPacketSendDetailAPI();
        }

        return mInstance;
    }

    /**
     * clusterId is unboxed into the request's long field, so a null argument throws
     * NullPointerException before anything is sent.
     */
    public void queryRedPacketSendDetail(Long clusterId) {
        RedPacketSendDetailRequest request = new RedPacketSendDetailRequest();
        request.setClusterId(clusterId);
        mMtopUtil.sendRequest(request, getRequestType(), RedPacketSendDetailResponse.class);
    }

    /**
     * A reply whose data is null posts nothing, so subscribers get neither a success nor a failure
     * event.
     */
    public void onEvent(RedPacketSendDetailResponse response) {
        if (response != null && response.getData() != null) {
            RedPacketSendDetailEvent event = new RedPacketSendDetailEvent(true);
            event.data = response.getData();
            mEventBus.post(event);
        }
    }

    public void onEvent(ApiError errorEvent) {
        // ApiError events for every request type reach this handler; comparing ordinals passes on
        // only this API's failures.
        if (errorEvent.getRequestType() == getRequestType()) {
            mEventBus.post(new RedPacketSendDetailEvent(false));
        }
    }

    protected int getRequestType() {
        return ECNMtopRequestType.API_RED_PACKET_SEND_DETAIL.ordinal();
    }
}
