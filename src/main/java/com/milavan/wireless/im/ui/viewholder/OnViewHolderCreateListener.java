/*
 * Callback that receives a message view holder once it has been created.
 */
package com.milavan.wireless.im.ui.viewholder;

public interface OnViewHolderCreateListener {
    void onCreate(MessageViewHolder viewHolder);
}
