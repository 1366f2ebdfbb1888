/*
 * Forwards page requests to the shared record API singleton and turns each
 * RedPacketSendRecordEvent into a call on the bound view.
 */
package com.milavan.wireless.im.gg.packet.record;

import unnamed.BasePresenter;

public class RedPacketSendRecordPresenter extends BasePresenter implements RedPacketSendRecordContract.Presenter {
  private RedPacketSendRecordContract.View mView;
  private MtopRedPacketSendRecordAPI api = MtopRedPacketSendRecordAPI.getInstance();

  public void bindView(RedPacketSendRecordContract.View view) {
    mView = view;
  }

  @Override
  public void requestRedPacketSendRecord(int start, int pageSize) {
    api.requestRedPacketSendRecord(start, pageSize);
  }

  /**
   * Success needs a success flag and non-null data. Anything else is reported as a failure to a
   * bound view, and with no view bound the event is dropped.
   */
  public void onEvent(RedPacketSendRecordEvent event) {
    if (event != null && event.isSuccess() && event.data != null && mView != null) {
      mView.updateRecordList(event.data);
    } else if (mView != null) {
      mView.updateRecordFailed();
    }
  }
}
