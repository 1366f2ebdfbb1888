package com.milavan.wireless.im.module.upload;

public class UploadResult {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
