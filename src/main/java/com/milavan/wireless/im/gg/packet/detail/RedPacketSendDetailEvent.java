/*
 * Event posted by the detail API; data is filled in only on success events.
 */
package com.milavan.wireless.im.gg.packet.detail;

import com.milavan.wireless.im.ui.packet.detail.RedPacketSendDetail;

import unnamed.ApiResultEvent;

public class RedPacketSendDetailEvent extends ApiResultEvent {
  public RedPacketSendDetail data;

  public RedPacketSendDetailEvent(boolean isSuccess) {
    super(isSuccess);
  }

}
