/*
 * Factory that creates a BasicInfoCardViewHolder for each item view and passes every holder the
 * same MessageSendProxy given at construction.
 */
package com.milavan.wireless.im.gg.order;

import android.view.View;

import com.milavan.wireless.im.ui.MessageSendProxy;
import com.milavan.wireless.im.ui.viewholder.MessageViewHolder;
import com.milavan.wireless.im.ui.viewholder.ViewHolderCreator;

public class BasicInfoCardViewHolderCreator implements ViewHolderCreator {

    private MessageSendProxy mSendProxy;

    /**
     * The proxy may be null; the holders then build their cards but send nothing on click.
     */
    public BasicInfoCardViewHolderCreator(MessageSendProxy sendProxy) {
        mSendProxy = sendProxy;
    }

    @Override
    public MessageViewHolder create(View itemView) {
        return new BasicInfoCardViewHolder(itemView, mSendProxy);
    }
}
