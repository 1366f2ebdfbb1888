/*
 * Receives a FlowTagLayout's list of selected tag positions.
 */
package com.milavan.wireless.im.gg.widget.flowtag;

import java.util.List;

public interface OnTagSelectListener {

    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
    
}
