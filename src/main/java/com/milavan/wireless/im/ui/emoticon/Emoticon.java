package com.milavan.wireless.im.ui.emoticon;

/**
 * An emoticon: its "/:" code in the text and its image.
 */
public class Emoticon {

    private final String key;
    private final int resId;

    public Emoticon(String key, int resId) {
        this.key = key;
        this.resId = resId;
    }

    public String getKey() {
        return key;
    }

    public int getResId() {
        return resId;
    }
}
