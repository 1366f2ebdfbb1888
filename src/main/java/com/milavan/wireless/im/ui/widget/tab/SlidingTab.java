/*
 * Tab view that inflates a caller-supplied layout into itself and drives an icon and a title found
 * in it by id. setCustomView must come first: until it runs the icon and title references are
 * null, and setTitle, setTabStyle and setSelected leave them alone. setTabStyle stores an icon
 * pair (or one icon) and a text colour resource, and setSelected swaps the icon within that pair.
 */
package com.milavan.wireless.im.ui.widget.tab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTab extends LinearLayout implements TabSpec {

    private static final String TAG = SlidingTab.class.getSimpleName();

    private ImageView mIcon;
    private TextView mTitle;
    private int mTabViewLayoutId;
    private int mTabViewImageViewId;
    private int mTabViewTextViewId;
    private int mTextColorId;
    private int[] mImgResIds;

    public SlidingTab(Context context) {
        super(context);
    }

    public SlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(Context context) {
        // Inflates with this view as parent and attaches the result, so calling setCustomView
        // again adds another copy of the layout.
        LayoutInflater.from(context).inflate(mTabViewLayoutId, this);

        // init tab view;
        mIcon = (ImageView) findViewById(mTabViewImageViewId);
        mTitle = (TextView) findViewById(mTabViewTextViewId);

    }

    /**
     * set all tab item's layout,imageView and textView id
     */
    public void setCustomView(int layoutResId, int imgResId, int textResId) {
        mTabViewLayoutId = layoutResId;
        mTabViewImageViewId = imgResId;
        mTabViewTextViewId = textResId;

        init(getContext());
    }

    public void setTitle(String title) {
        if (mTitle != null)
            mTitle.setText(title);
    }

    public void setTabStyle(int[] imgResId, int textColorResId) {
        // Invalid input is ignored as a whole, leaving the previous style in place.
        if (mIcon == null || textColorResId == 0 || imgResId == null || imgResId.length == 0) {
            return;
        }

        mTextColorId = textColorResId;
        mImgResIds = imgResId;

        // The stored id is a colour resource; its colour is what the title shows.
        mTitle.setTextColor(ContextCompat.getColor(getContext(), mTextColorId));
        // Index 0 is the unselected icon; a zero id leaves the current image.
        if (mImgResIds != null && mImgResIds[0] != 0)
            mIcon.setImageResource(mImgResIds[0]);
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (mIcon != null && mImgResIds != null) {
            // Index 1 is shown when selected and index 0 otherwise; a single icon serves both.
            mIcon.setImageResource(selected && mImgResIds.length > 1 ? mImgResIds[1] : mImgResIds[0]);
            mTitle.setTextColor(ContextCompat.getColor(getContext(), mTextColorId));
        }

    }

}
