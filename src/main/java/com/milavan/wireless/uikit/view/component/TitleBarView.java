/*
 * Builds a title bar in code: a 48 dp row holding a single-line title centred over the whole row
 * and a horizontal strip of caller-added views pinned to the end edge, with a one-pixel light-grey
 * divider below. The kept views let callers change the text, add right-side views, shift the strip
 * by margins, or restyle the title and divider.
 */
package com.milavan.wireless.uikit.view.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's title bar: a centred title, views on the right and a divider at the bottom.
 */
public class TitleBarView extends LinearLayout {

    private final TextView mTitle;
    private final LinearLayout mRight;
    private final View mBottomDivider;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 48 dp becomes pixels through the display density, so density 2.0 gives 96 px; the int
        // cast drops any fraction.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        FrameLayout bar = new FrameLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setSingleLine(true);
        bar.addView(mTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mRight = new LinearLayout(context);
        mRight.setGravity(Gravity.CENTER_VERTICAL);
        // The strip is as tall as the row, so its own CENTER_VERTICAL gravity centres each added
        // view within the 48 dp.
        bar.addView(mRight, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        mBottomDivider = new View(context);
        mBottomDivider.setBackgroundColor(Color.LTGRAY);
        addView(mBottomDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void updateTitle(String title) {
        mTitle.setText(title);
    }

    public View getTitleTV() {
        return mTitle;
    }

    public View getBottomDivider() {
        return mBottomDivider;
    }

    /**
     * Adds a view to the right of the bar.
     */
    public void addRightButton(View view, ViewGroup.LayoutParams params) {
        mRight.addView(view, params);
    }

    /**
     * Sets the margins of the right views' area, in pixels.
     */
    public void setRightBtnMargin(int left, int top, int right, int bottom) {
        ((MarginLayoutParams) mRight.getLayoutParams()).setMargins(left, top, right, bottom);
        // setMargins changes the params object in place without scheduling a layout, so a new pass
        // is requested here. The cast holds because the strip was added with
        // FrameLayout.LayoutParams, which extend MarginLayoutParams.
        mRight.requestLayout();
    }
}
