/*
 * Builds an outgoing template message tagged TEMPLATE from a single content string.
 */
package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.MessageType;

public class TemplateMessageCreator extends BaseMessageCreator {

    private String mTemplateContent;

    public TemplateMessageCreator(Contact receiver, long sessionId, String content) {
        super(receiver, sessionId);
        this.mTemplateContent = content;
    }

    @Override
    protected MessageContent setupMessageContent() {
        // The string is wrapped as is, and the base class then serializes the whole content object
        // to JSON.
        return new TemplateMessageContent(mTemplateContent);
    }

    @Override
    protected MessageType getMessageType() {
        return MessageType.TEMPLATE;
    }

}
