/*
 * Event from the record API carrying page data; data stays null on failure events.
 */
package com.milavan.wireless.im.gg.packet.record;

import com.milavan.wireless.im.ui.packet.record.RedPacketSendRecord;

import unnamed.ApiResultEvent;

public class RedPacketSendRecordEvent extends ApiResultEvent {
  public RedPacketSendRecord data;

  public RedPacketSendRecordEvent(boolean isSuccess) {
    super(isSuccess);
  }
}
