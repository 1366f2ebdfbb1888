/*
 * Builds an outgoing audio message: the base class's get calls setupMessageContent and tags the
 * result AUDIO.
 */
package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.MessageType;

public class AudioMessageCreator extends BaseMessageCreator {

    private String audioFilePath;
    private String format;
    private long duration;
    private String url;

    public AudioMessageCreator(Contact receiver, long sessionId,String audioFilePath, String format, long duration, String audioPlayUrl) {
        super(receiver, sessionId);
        this.audioFilePath = audioFilePath;
        this.format = format;
        this.duration = duration;
        this.url = audioPlayUrl;
    }

    @Override
    protected MessageContent setupMessageContent() {
        // The play URL, given last to the constructor, goes second here, right after the local
        // file path; format and duration follow.
        return new AudioMessageContent(audioFilePath, url, format, this.duration);
    }

    @Override
    protected MessageType getMessageType() {
        return MessageType.AUDIO;
    }


}
