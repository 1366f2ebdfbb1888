/*
 * Event posted after a payment-result check. data is set only on success and stays null when the
 * check failed.
 */
package com.milavan.wireless.im.gg.packet.check;

import unnamed.ApiResultEvent;

public class RedPacketCheckSendResultEvent extends ApiResultEvent {
    public RedPacketCheckResultResponseData data;

    public RedPacketCheckSendResultEvent(boolean isSuccess) {
        super(isSuccess);
    }
}
