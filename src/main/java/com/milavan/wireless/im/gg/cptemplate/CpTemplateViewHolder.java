/*
 * Shows a message's text in a bubble whose layout depends on its side. The left and right inflate
 * hooks each set a text layout on the ViewStub, inflate it and keep the result as the content
 * view. bindModel then writes the message's text into that view.
 */
package com.milavan.wireless.im.gg.cptemplate;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.milavan.wireless.im.gg.R;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.TextMessageContent;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.viewholder.UserViewHolder;

public class CpTemplateViewHolder extends UserViewHolder {

    /**
     * Set by whichever inflate hook ran. bindModel assumes one of them has run and that the
     * inflated layout root is a TextView.
     */
    private TextView contentTextView;

    public CpTemplateViewHolder(View itemView, ViewDirection direction, MessageReSendProxy reSendProxy) {
        super(itemView, direction, reSendProxy);
    }

    @Override
    protected void inflateLeftView(View itemView, ViewStub stub) {
        stub.setLayoutResource(R.layout.im_message_text_left);
        contentTextView = (TextView) stub.inflate();

    }

    @Override
    protected void inflateRightView(View itemView, ViewStub stub) {

        stub.setLayoutResource(R.layout.im_message_text_right);
        contentTextView = (TextView) stub.inflate();


    }


    @Override
    protected void bindModel(Message model) {
        // Requires the content to be readable as TextMessageContent, because a null result would
        // throw on the next line.
        TextMessageContent messageContent = model.getMessageContent(TextMessageContent.class);
        contentTextView.setText(messageContent.getText());
    }
}
