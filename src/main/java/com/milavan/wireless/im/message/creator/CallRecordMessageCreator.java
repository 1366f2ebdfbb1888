/*
 * Builds an outgoing call-record message tagged CALL_RECORD whose content wraps the given string;
 * the base class's get does the rest.
 */
package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.MessageType;

public class CallRecordMessageCreator extends BaseMessageCreator {

    private String content;

    public CallRecordMessageCreator(Contact receiver, long sessionId, String content) {
        super(receiver, sessionId);
        this.content = content;
    }

    @Override
    protected MessageContent setupMessageContent() {
        // The string is passed unchanged, and any structure inside it is up to the caller.
        return new CallRecordMessageContent(content);
    }

    @Override
    protected MessageType getMessageType() {
        return MessageType.CALL_RECORD;
    }

}
