package com.milavan.wireless.im.message.creator;

public class PaTextImageMsgContent implements MessageContent {

    private String picUrl;
    private String title;
    private String link;

    public PaTextImageMsgContent() {}

    public PaTextImageMsgContent(String picUrl, String title, String link) {
        this.picUrl = picUrl;
        this.title = title;
        this.link = link;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
