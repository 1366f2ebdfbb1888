/*
 * Shows an image message in a frame sized once at inflation from the given width/height ratio, and
 * loads the picture through the registered IImageAdapter on each bind. OSS-hosted URLs are first
 * rewritten for the frame's pixel size.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.ImageMessageContent;
import com.milavan.wireless.im.support.strategy.ImageStrategy;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.R;

/**
 * 图片消息: the picture in a frame of the holder's width/height ratio.
 */
public class ImageViewHolder extends UserViewHolder {

    private final WidthHeightRatio ratio;
    private ImageView imageView;

    public ImageViewHolder(View itemView, ViewDirection direction, WidthHeightRatio ratio, MessageReSendProxy reSender) {
        super(itemView, direction, reSender);
        this.ratio = ratio;
    }

    @Override
    protected void inflateLeftView(View parent, ViewStub stub) {
        inflate(stub);
    }

    @Override
    protected void inflateRightView(View parent, ViewStub stub) {
        inflate(stub);
    }

    private void inflate(ViewStub stub) {
        stub.setLayoutResource(R.layout.im_message_image);
        imageView = (ImageView) stub.inflate();
        // the stub's wrap_content params replace the layout's, so the frame is sized here: 120dp wide
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Converts 120dp to pixels: at density 2 this is 240.
        params.width = (int) (120 * imageView.getResources().getDisplayMetrics().density);
        // Height is width divided by the ratio, truncated: 240 / 1.5 gives 160; a ratio above 1
        // gives a frame wider than high.
        params.height = (int) (params.width / ratio.getValue());
    }

    @Override
    protected void bindModel(Message message) {
        ImageMessageContent content = message.getMessageContent(ImageMessageContent.class);
        String url = content.getUrl();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Only OSS URLs are rewritten by ImageStrategy with the frame's pixel width and height;
        // any other URL loads unchanged.
        if (ImageStrategy.getInstance().isOssResource(url)) {
            url = ImageStrategy.getInstance().processOssUrl(url, params.width, params.height);
        }
        AdapterManager.getInstance().findAdapter(IImageAdapter.class).loadImage(imageView, url);
    }
}
