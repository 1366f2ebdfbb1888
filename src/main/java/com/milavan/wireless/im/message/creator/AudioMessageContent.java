package com.milavan.wireless.im.message.creator;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A voice message; messageId and status are play state kept out of the JSON.
 */
public class AudioMessageContent implements MessageContent {

    private String localPath;
    private String url;
    private String format;
    private long duration;
    private long messageId;
    private int status;

    public AudioMessageContent() {}

    public AudioMessageContent(String localPath, String url, String format, long duration) {
        this.localPath = localPath;
        this.url = url;
        this.format = format;
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @JSONField(serialize = false)
    public long getMessageId() {
        return messageId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
