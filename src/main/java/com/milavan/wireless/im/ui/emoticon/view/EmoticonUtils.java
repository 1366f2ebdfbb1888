package com.milavan.wireless.im.ui.emoticon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.TypedValue;

public class EmoticonUtils {

    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Draws one dot per page in a row, the current page (counted from 1) with the selected image.
     */
    public static Bitmap drawNavigator(Context context, int pageCount, int currentPage,
                                       int unselectedResId, int selectedResId) {
        Bitmap unselected = BitmapFactory.decodeResource(context.getResources(), unselectedResId);
        Bitmap selected = BitmapFactory.decodeResource(context.getResources(), selectedResId);
        int size = Math.max(unselected.getWidth(), selected.getWidth());
        int gap = size;
        Bitmap navigator = Bitmap.createBitmap(Math.max(1, pageCount * (size + gap) - gap),
                Math.max(unselected.getHeight(), selected.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(navigator);
        for (int page = 1; page <= pageCount; page++) {
            canvas.drawBitmap(page == currentPage ? selected : unselected, (page - 1) * (size + gap), 0, null);
        }
        return navigator;
    }
}
