/*
 * Shows a microphone image whose picture steps through seven volume drawables, chosen by clamping
 * an integer volume rate to the range the array can index.
 */
package com.milavan.wireless.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.milavan.wireless.im.ui.R;

public class MicView extends ImageView {
    private int[] resArray;
    private double volumeRate;

    public MicView(Context context) {
        super(context);
        init();
    }

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The array has seven entries, so valid indexes run from 0 to 6; volumeRate starts at 0.5, but
     * no image is set until the first update.
     */
    private void init() {
        resArray = new int[]{R.drawable.im_volume_0 , R.drawable.im_volume_1, R.drawable.im_volume_2, R.drawable.im_volume_3,
                R.drawable.im_volume_4,R.drawable.im_volume_5, R.drawable.im_volume_6 };
        volumeRate = 0.5;
    }

    /**
     * The input is clamped to 0..10 and then capped at the last index, so 8 and 10 both select
     * im_volume_6, 3 selects im_volume_3, and -4 selects im_volume_0.
     */
    public void updateVolumeRate(int r) {
        int rate = r;
        if (r < 0) {
            rate = 0;
        } else if (r > 10) {
            rate = 10;
        }

        volumeRate = (rate > resArray.length - 1) ? resArray.length - 1
                : rate;
        this.setImageResource(resArray[(int) volumeRate]);
    }

    public void toggleRecord() {
    }
}
