/*
 * Factory for CpTemplateViewHolder. The direction and resend proxy are captured once in the
 * constructor and passed unchanged to every holder it creates.
 */
package com.milavan.wireless.im.gg.cptemplate;

import android.view.View;

import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.viewholder.MessageViewHolder;
import com.milavan.wireless.im.ui.viewholder.UserViewHolder;
import com.milavan.wireless.im.ui.viewholder.ViewHolderCreator;

public class CpTemplateViewHolderCreator implements ViewHolderCreator {

    /**
     * Public message type value for template messages. create never checks it, so any view passed
     * in gets a template holder.
     */
    public static final MessageType TEMPLATE_MESSAGE_TYPE = new MessageType("cp_template");

    private UserViewHolder.ViewDirection direction;
    private MessageReSendProxy reSend;

    public CpTemplateViewHolderCreator(UserViewHolder.ViewDirection direction, MessageReSendProxy reSend){
        this.direction = direction;
        this.reSend = reSend;
    }

    @Override
    public MessageViewHolder create(View view) {
        return new CpTemplateViewHolder(view, this.direction, this.reSend);
    }
}
