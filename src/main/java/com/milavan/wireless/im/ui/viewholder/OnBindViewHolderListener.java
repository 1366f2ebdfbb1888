/*
 * Hooks around binding a message to a holder; each hook may return a different Message for the
 * steps that follow.
 */
package com.milavan.wireless.im.ui.viewholder;

import com.milavan.wireless.im.message.Message;

public interface OnBindViewHolderListener {

    /**
     * 可以在ViewHolder绑定前拦截
     */
    public Message beforeBind(Message originMessage);

    /**
     * 可以在ViewHolder绑定完成后拦截
     */
    public Message afterBind(Message originMessage);
}
