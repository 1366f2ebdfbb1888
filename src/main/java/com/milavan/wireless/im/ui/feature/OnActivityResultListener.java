/*
 * Lets a feature receive the result of an activity it started.
 */
package com.milavan.wireless.im.ui.feature;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int resultCode, FeatureContext context, Intent data);
}
