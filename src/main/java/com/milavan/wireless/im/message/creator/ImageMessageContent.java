package com.milavan.wireless.im.message.creator;

/**
 * An image: url holds the local file path until the upload, then the remote URL.
 */
public class ImageMessageContent implements MessageContent {

    private String url;
    private String format;
    private int width;
    private int height;

    public ImageMessageContent() {}

    public ImageMessageContent(String url, String format, int width, int height) {
        this.url = url;
        this.format = format;
        this.width = width;
        this.height = height;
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
