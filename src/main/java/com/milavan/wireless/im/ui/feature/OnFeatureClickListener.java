/*
 * Lets a grid item react, given the feature context, when its cell is tapped.
 */
package com.milavan.wireless.im.ui.feature;

import android.view.View;

public interface OnFeatureClickListener {
    void onClick(FeatureContext context, View view);
}
