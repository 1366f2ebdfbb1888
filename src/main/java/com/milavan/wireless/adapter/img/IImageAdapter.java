package com.milavan.wireless.adapter.img;

import android.widget.ImageView;

public interface IImageAdapter {

    /**
     * Shows the image at a local path or an http(s) URL in the view.
     */
    void loadImage(ImageView imageView, String url);
}
