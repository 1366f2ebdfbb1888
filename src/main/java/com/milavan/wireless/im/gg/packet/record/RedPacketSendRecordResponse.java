/*
 * Typed response for the send-record call; getData overrides the base method to return the
 * RedPacketSendRecord, which may be null.
 */
package com.milavan.wireless.im.gg.packet.record;

import com.milavan.wireless.im.ui.packet.record.RedPacketSendRecord;

import mtopsdk.mtop.domain.BaseOutDo;

public class RedPacketSendRecordResponse extends BaseOutDo {
  private RedPacketSendRecord data;

  @Override
  public RedPacketSendRecord getData() {
    return data;
  }

  public void setData(RedPacketSendRecord data) {
    this.data = data;
  }
}
