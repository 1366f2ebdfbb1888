/*
 * Reuses the text message layout to show a constant unknown-message string, whatever the message
 * holds, and switches off the cancel menu.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.view.View;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.R;

public class UnknownViewHolder extends TextViewHolder{



    public UnknownViewHolder(View itemView, ViewDirection viewDirection, MessageReSendProxy reSender) {
        super(itemView, viewDirection, reSender);
    }

    @Override
    protected boolean isShowCancelMenu(){
        return false;
    }

    @Override
    protected void bindModel(Message message) {
            // The message content is never read, so the message does not need a
            // TextMessageContent.
            mMsgContent.setText(mMsgContent.getResources().getString(R.string.unknown_message));
    }
}
