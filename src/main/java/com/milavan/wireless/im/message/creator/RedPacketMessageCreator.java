package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.MessageType;

public class RedPacketMessageCreator extends BaseMessageCreator {

    private long id;

    private String tip;

    public RedPacketMessageCreator(Contact receiver, long sessionId, long id, String tip) {
        super(receiver, sessionId);
        this.id = id;
        this.tip = tip;
    }

    @Override
    protected MessageContent setupMessageContent() {
        return new RedPacketMessageContent(id, tip);
    }

    @Override
    protected MessageType getMessageType() {
        return MessageType.RED_PACKET;
    }
}
