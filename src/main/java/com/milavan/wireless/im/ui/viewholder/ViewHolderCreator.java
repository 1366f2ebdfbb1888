/*
 * Builds the row holder for an inflated message row view.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.view.View;

public interface ViewHolderCreator {

    MessageViewHolder create(View itemView);
}
