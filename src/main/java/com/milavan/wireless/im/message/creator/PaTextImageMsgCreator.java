/*
 * Builds an outgoing article message, tagged PA_TEXT_IMAGE, from a title, an image URL and a link.
 */
package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.MessageType;

public class PaTextImageMsgCreator extends BaseMessageCreator {

    private String title;
    private String imageUrl;
    private String link;

    public PaTextImageMsgCreator(Contact receiver, long sessionId, String title, String imageUrl, String link) {
        super(receiver, sessionId);
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    @Override
    protected MessageContent setupMessageContent() {
        // Unlike this class's constructor, the content's constructor takes the image URL before
        // the title; the link stays last.
        return new PaTextImageMsgContent(imageUrl, title, link);
    }

    @Override
    protected MessageType getMessageType() {
        return MessageType.PA_TEXT_IMAGE;
    }

}
