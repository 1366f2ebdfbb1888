/*
 * Typed response for the send-detail call; getData overrides the base method to return the
 * RedPacketSendDetail, which may be null.
 */
package com.milavan.wireless.im.gg.packet.detail;

import com.milavan.wireless.im.ui.packet.detail.RedPacketSendDetail;

import mtopsdk.mtop.domain.BaseOutDo;

public class RedPacketSendDetailResponse extends BaseOutDo {
  private RedPacketSendDetail data;

  @Override
  public RedPacketSendDetail getData() {
    return data;
  }

  public void setData(RedPacketSendDetail data) {
    this.data = data;
  }
}
