/*
 * Asks the server for a red packet's payment result by clusterId and rebroadcasts the outcome on
 * the event bus as a RedPacketCheckSendResultEvent. Callers invoke checkPaymentResult and then
 * wait for the event, which carries the response data on success or no data on failure.
 */
package com.milavan.wireless.im.gg.packet.check;

import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class MtopRedPacketCheckSendResultAPI extends BaseMtopApi {

    private static MtopRedPacketCheckSendResultAPI mInstance;

    private MtopRedPacketCheckSendResultAPI(){}

    /**
     * Lazily creates the single shared instance. The synchronized method keeps concurrent first
     * calls from creating two.
     */
    public static synchronized MtopRedPacketCheckSendResultAPI getInstance() {
        if (mInstance == null) {
            mInstance = new MtopRedPacketCheckSendResultAPI();
        }
        return mInstance;
    }

    /**
     * clusterId must not be null, because it is unboxed into the request's long field.
     */
    public void checkPaymentResult(Long clusterId) {
        RedPacketCheckResultRequest request = new RedPacketCheckResultRequest();
        request.setClusterId(clusterId);
        mMtopUtil.sendRequest(request, getRequestType(), RedPacketCheckResultResponse.class);
    }

    public void onEvent(RedPacketCheckResultResponse response) {
        // When the response or its data is null, a failure event is posted.
        if (response != null && response.getData() != null) {
            RedPacketCheckSendResultEvent event = new RedPacketCheckSendResultEvent(true);
            event.data = response.getData();
            mEventBus.post(event);
        } else {
            mEventBus.post(new RedPacketCheckSendResultEvent(false));
        }
    }

    public void onEvent(ApiError error) {
        // Only errors whose request type matches this API's ordinal become a failure event.
        if (error.getRequestType() == getRequestType()) {
            RedPacketCheckSendResultEvent event = new RedPacketCheckSendResultEvent(false);
            mEventBus.post(event);
        }
    }


    protected int getRequestType() {
        return ECNMtopRequestType.API_RED_PACKET_SEND_CHECK_RESULT.ordinal();
    }
}
