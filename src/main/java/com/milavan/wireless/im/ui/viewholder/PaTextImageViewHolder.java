/*
 * Shows a message made of a title and a picture on either side of the conversation, and reports
 * clicks to an optional listener. Both inflate hooks share initView, so left and right rows use
 * the same layout. bindModel reads PaTextImageMsgContent, sets the title, and asks the image
 * adapter found at construction to load the picture URL. It then attaches one click handler to the
 * root, the image and the title.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.PaTextImageMsgContent;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.R;

public class PaTextImageViewHolder extends UserViewHolder {


    private View root;
    private TextView titleTxt;
    private ImageView imageView;
    private IImageAdapter mImageAdapter;
    private PaTextImageOnClickListener onClickListener;

    public PaTextImageViewHolder(View itemView, ViewDirection viewDirection, MessageReSendProxy reSender) {
        super(itemView, viewDirection, reSender);

        // Fetched once per holder from the AdapterManager singleton. bindModel calls it without a
        // null check, so an image adapter has to be registered before these holders are built.
        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
    }

    @Override
    protected void inflateLeftView(View parent, ViewStub viewStub) {
        initView(viewStub);
    }

    @Override
    protected void inflateRightView(View parent, ViewStub viewStub) {
        initView(viewStub);
    }

    private void initView(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.im_message_pa_text_image);
        // root is kept because bindModel attaches the click handler to the whole inflated block,
        // not only to its child views.
        root = viewStub.inflate();
        titleTxt = (TextView) root.findViewById(R.id.title);
        imageView = (ImageView) root.findViewById(R.id.message_image_content);
    }

    @Override
    protected void bindModel(final Message message) {
        final PaTextImageMsgContent messageContent = message.getMessageContent(PaTextImageMsgContent.class);
        titleTxt.setText(messageContent.getTitle());
        mImageAdapter.loadImage(imageView,messageContent.getPicUrl());

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, not at bind time, so a listener set
                // after binding still receives clicks.
                if (onClickListener != null) {
                    onClickListener.onClick(message);
                }

            }
        };
        root.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
        titleTxt.setOnClickListener(clickListener);
    }

    public void setOnClickListener(PaTextImageOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface PaTextImageOnClickListener {
        public void onClick(Message message);
    }
}
