/*
 * Five aspect-ratio buckets for image rows, each holding width divided by height; nearest maps a
 * measured ratio to one bucket.
 */
package com.milavan.wireless.im.ui.viewholder;

public enum WidthHeightRatio {

    WIDTH_16_HEIGHT_9(1.78f),
    WIDTH_9_HEIGHT_16(0.56f),
    WIDTH_4_HEIGHT_3(1.33f),
    WIDTH_3_HEIGHT_4(0.75f),
    WIDTH_EQUALITY_HEIGHT(1.0f),

    ;

    WidthHeightRatio(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    float value;


    /**
     * Each threshold sits just above a lower bucket: above 1.53 is 16:9, above 1.2 is 4:3, above
     * 0.95 is square, above 0.66 is 3:4, otherwise 9:16. Example: 1080/1920 = 0.5625 gives
     * WIDTH_9_HEIGHT_16.
     */
    public static WidthHeightRatio nearest(float pictureRatio) {
        if (pictureRatio > WIDTH_4_HEIGHT_3.getValue() + 0.2) {
            return WIDTH_16_HEIGHT_9;
        }
        if (pictureRatio > WIDTH_EQUALITY_HEIGHT.getValue() + 0.2) {
            return WIDTH_4_HEIGHT_3;
        }
        if (pictureRatio > WIDTH_3_HEIGHT_4.getValue() + 0.2) {
            return WIDTH_EQUALITY_HEIGHT;
        }
        if (pictureRatio > WIDTH_9_HEIGHT_16.getValue() + 0.1) {
            return WIDTH_3_HEIGHT_4;
        }
        return WIDTH_9_HEIGHT_16;
    }


}
