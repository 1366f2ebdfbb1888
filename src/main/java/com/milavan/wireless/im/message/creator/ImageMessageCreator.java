/*
 * Builds an outgoing image message tagged IMAGE from a local file path, a pixel size and a format.
 */
package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.MessageType;

public class ImageMessageCreator extends BaseMessageCreator {

    private String filePath;
    private int width;
    private int height;
    private String format;

    public ImageMessageCreator(Contact receiver, long sessionId, String filePath, int width, int height, String format) {
        super(receiver, sessionId);
        this.filePath = filePath;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    @Override
    protected MessageContent setupMessageContent() {
        // The constructor takes width and height before format, but the content takes format
        // first; keep this order in step with ImageMessageContent's constructor.
        return new ImageMessageContent(filePath, format, width, height);
    }

    @Override
    protected MessageType getMessageType() {
        return MessageType.IMAGE;
    }

}
