package com.milavan.wireless.im.message.creator;

public class CallRecordMessageContent implements MessageContent {

    private String content;

    public CallRecordMessageContent() {}

    public CallRecordMessageContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
