package com.milavan.wireless.im.message.creator;

public class TextMessageContent implements MessageContent {

    private String text;

    public TextMessageContent() {}

    public TextMessageContent(CharSequence text) {
        this.text = text == null ? null : text.toString();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
