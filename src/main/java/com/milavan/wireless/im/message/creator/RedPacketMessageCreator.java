/*
 * Builds an outgoing red-packet message, tagged RED_PACKET, whose content carries a cluster id and
 * a tip.
 */
package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.MessageType;

public class RedPacketMessageCreator extends BaseMessageCreator {

    private long clusterId;

    private String tip;

    public RedPacketMessageCreator(Contact receiver, long sessionId, long clusterId, String tip) {
        super(receiver, sessionId);
        this.clusterId = clusterId;
        this.tip = tip;
    }

    @Override
    protected MessageContent setupMessageContent() {
        // Both values pass through unchanged; a zero cluster id or a null tip is not checked here.
        return new RedPacketMessageContent(clusterId, tip);
    }

    @Override
    protected MessageType getMessageType() {
        return MessageType.RED_PACKET;
    }
}
