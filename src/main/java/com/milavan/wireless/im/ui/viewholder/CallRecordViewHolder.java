/*
 * Shows a call record message as its text in a bubble on either side, with no resend handler and
 * no click handling of its own.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.CallRecordMessageContent;
import com.milavan.wireless.im.ui.R;

/**
 * 通话记录: the record's text in a bubble; it is never resent.
 */
public class CallRecordViewHolder extends UserViewHolder {

    private TextView recordText;

    public CallRecordViewHolder(View itemView, ViewDirection direction) {
        // No resend proxy is passed up to UserViewHolder.
        super(itemView, direction, null);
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
        stub.setLayoutResource(R.layout.im_message_call_record);
        // The inflated layout's root is the TextView itself.
        recordText = (TextView) stub.inflate();
    }

    @Override
    protected void bindModel(Message message) {
        recordText.setText(message.getMessageContent(CallRecordMessageContent.class).getContent());
    }
}
