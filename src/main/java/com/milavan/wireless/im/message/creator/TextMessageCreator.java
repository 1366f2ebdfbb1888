/*
 * Builds an outgoing text message tagged TEXT from the given characters.
 */
package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.MessageType;

public class TextMessageCreator extends BaseMessageCreator {

    /**
     * Kept as a CharSequence rather than a String, so styled text can be passed;
     * TextMessageContent receives it unchanged.
     */
    private CharSequence text;

    public TextMessageCreator(Contact receiver, long sessionId, CharSequence text) {
        super(receiver, sessionId);
        this.text = text;
    }

    @Override
    protected MessageContent setupMessageContent() {
        return new TextMessageContent(text);
    }

    @Override
    protected MessageType getMessageType() {
        return MessageType.TEXT;
    }

}
