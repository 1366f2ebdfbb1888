/*
 * Decodes an image from a file path or an http(s) URL in a background task and posts it back,
 * using the view's tag as a ticket so that only the latest url set on that view is ever shown.
 */
package com.milavan.wireless.adapter.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import unnamed.TaskExecutor;

/**
 * Loads local files and URLs on a background thread and shows them if the view still wants that image.
 */
public class ImageAdapter implements IImageAdapter {

    @Override
    public void loadImage(final ImageView imageView, final String url) {
        // Tagging before the empty check means even an empty url cancels an older pending load for
        // this view, although the old image stays on screen.
        imageView.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TaskExecutor.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                TaskExecutor.getInstance().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // A failed decode gives null and leaves the view unchanged; a view
                        // re-tagged meanwhile ignores this result.
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        if (!url.startsWith("http")) {
            return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
        }
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
