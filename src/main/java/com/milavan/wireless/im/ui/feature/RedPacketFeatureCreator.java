/*
 * Builds the red packet feature item for FeatureFactory with id 2 and the red packet drawable; the
 * factory registers this creator only when its switch allows.
 */
package com.milavan.wireless.im.ui.feature;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.milavan.wireless.im.ui.R;

public class RedPacketFeatureCreator implements FeatureFactory.FeatureCreator {
    @Override
    public FeatureItem onCreate(Activity activity) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.feature_item_red_packet);
        return new RedPacketFeature(2, bitmap, "感谢他");
    }
}
