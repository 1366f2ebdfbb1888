/*
 * Sends paged send-record requests through the shared mtop utility and republishes the replies as
 * RedPacketSendRecordEvent posts on the event bus. The presenter calls requestRedPacketSendRecord
 * with a start index and a page size. A reply with data becomes a success event. A reply without
 * data, or an ApiError carrying this API's request type, becomes a failure event.
 */
package com.milavan.wireless.im.gg.packet.record;

import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class MtopRedPacketSendRecordAPI extends BaseMtopApi {
  private static MtopRedPacketSendRecordAPI mInstance;

  private MtopRedPacketSendRecordAPI() {
  }

  public static synchronized MtopRedPacketSendRecordAPI getInstance() {
    if (mInstance == null) {
      mInstance = new MtopRedPacketSendRecordAPI();
    }

    return mInstance;
  }

  /**
   * The int arguments widen into the request's long fields; the activity's first call, for
   * example, sends start 0 and pageSize 20.
   */
  public void requestRedPacketSendRecord(int start, int pageSize) {
    RedPacketSendRecordRequest request = new RedPacketSendRecordRequest();
    request.setStartIndex(start);
    request.setPageSize(pageSize);
    mMtopUtil.sendRequest(request, getRequestType(), RedPacketSendRecordResponse.class);
  }

  public void onEvent(RedPacketSendRecordResponse response) {
    // A reply with null data is posted as a failure, so the presenter hears of it.
    if (response != null && response.getData() != null) {
      RedPacketSendRecordEvent event = new RedPacketSendRecordEvent(true);
      event.data = response.getData();
      mEventBus.post(event);
    } else {
      mEventBus.post(new RedPacketSendRecordEvent(false));
    }
  }

  public void onEvent(ApiError errorEvent) {
    if (errorEvent.getRequestType() == getRequestType()) {
      mEventBus.post(new RedPacketSendRecordEvent(false));
    }
  }

  protected int getRequestType() {
    return ECNMtopRequestType.API_RED_PACKET_SEND_RECORD.ordinal();
  }
}
