/*
 * Receives a tap on one FlowTagLayout tag, with its view and position.
 */
package com.milavan.wireless.im.gg.widget.flowtag;

import android.view.View;

public interface OnTagClickListener {

    void onItemClick(FlowTagLayout parent, View view, int position);
    
}
