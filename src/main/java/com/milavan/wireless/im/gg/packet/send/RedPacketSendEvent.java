/*
 * Carries the creation result to subscribers; data is set only on success and stays null on
 * failure.
 */
package com.milavan.wireless.im.gg.packet.send;

import unnamed.ApiResultEvent;

public class RedPacketSendEvent extends ApiResultEvent {
    public RedPacketSendResponseData data;

    public RedPacketSendEvent(boolean success) {
        super(success);
    }

}
