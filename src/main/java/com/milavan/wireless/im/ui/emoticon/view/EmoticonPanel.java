/*
 * Paged panel of the base emoticons from EmoticonFactory in a 7-column grid of 32 x 42 dp cells.
 * onPreInit fixes the cell size and splits the emoticons into pages before initView runs, since
 * the base class sizes the pager from them there. Each page holds one fewer emoticon than its cell
 * count, padded with nulls, and the last cell is reserved as a delete button. A click on a cell is
 * forwarded to the OnEmotionItemClickListener.
 */
package com.milavan.wireless.im.ui.emoticon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.emoticon.Emoticon;
import com.milavan.wireless.im.ui.emoticon.EmoticonFactory;

import java.util.ArrayList;

/**
 * Emoticon panel showing the base emoticons page by page
 */
public class EmoticonPanel extends AbsEmoticonPanel<Emoticon> {
    private static final int ITEM_NUMBER = 7;
    private static final int PAGE_MAX_ITEM_NUMBER = 28; //7*4
    /**
     * Static, so the pixel sizes from the first context used are shared by every instance.
     */
    private static int sItemWidth = -1;
    private static int sItemHeight = -1;

    public static interface OnEmotionItemClickListener {
        /**
         * emotion is null for the delete cell.
         */
        public void onItemClick(Emoticon emotion, boolean isDeleteMsgImg);
    }

    class InnerOnItemClickListener implements AdapterView.OnItemClickListener {

        private int pageIndex;

        public InnerOnItemClickListener(int pageIndex) {
            super();
            this.pageIndex = pageIndex;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ArrayList<Emoticon> items = emotionsItems.get(pageIndex);
            Emoticon data = items.get(position);

            // The last cell of a page is the delete cell, e.g. position 27 of 28; other null
            // padding cells are ignored.
            boolean isDeleteMsgImg = position + 1 == items.size();
            if ((data != null || isDeleteMsgImg) && mOnEmotionItemClickListener != null) {
                mOnEmotionItemClickListener.onItemClick(data, isDeleteMsgImg);
            }
        }
    }

    private ArrayList<ArrayList<Emoticon>> emotionsItems;
    private OnEmotionItemClickListener mOnEmotionItemClickListener;
    private int mMaxPageItemNumber = PAGE_MAX_ITEM_NUMBER;

    public EmoticonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPreInit(context, attrs);
        initView(context);
    }

    public EmoticonPanel(Context context) {
        super(context);
        onPreInit(context, null);
        initView(context);
    }

    public EmoticonPanel(Context context, int maxItemNumber) {
        super(context);
        // Set before onPreInit so the page split uses it; field initializers ran before this body,
        // so the default does not override it.
        mMaxPageItemNumber = maxItemNumber;
        onPreInit(context, null);
        initView(context);
    }

    /**
     * 初始化之前实现
     *
     * @param context
     */
    protected void onPreInit(Context context, AttributeSet attrs) {
        if (sItemWidth <= 0) {
            sItemWidth = EmoticonUtils.dp2px(context, 32);
        }
        if (sItemHeight <= 0) {
            sItemHeight = EmoticonUtils.dp2px(context, 42);
        }
        loadPagerItems();
    }

    private void loadPagerItems() {
        if (emotionsItems != null) {
            emotionsItems.clear();
        } else {
            emotionsItems = new ArrayList<ArrayList<Emoticon>>();
        }

        int size = EmoticonFactory.getInstance().getBaseEmoticons().size();
        int maxItemNumber = PAGE_MAX_ITEM_NUMBER;
        // A non-positive page size falls back to 28.
        if (mMaxPageItemNumber > 0) {
            maxItemNumber = mMaxPageItemNumber;
        }

        // Fills pages of maxItemNumber - 1 emoticons and pads each to maxItemNumber with nulls, so
        // the last cell is always null: 60 emoticons with 28 cells give pages of 27, 27 and 6
        // emoticons, the last padded with 22 nulls. The outer loop only advances when
        // maxItemNumber is above 1.
        int emoticonIndex = 0;
        while (emoticonIndex < size) {
            ArrayList<Emoticon> items = new ArrayList<Emoticon>();
            Emoticon[] item = new Emoticon[maxItemNumber - 1]; //reserve one space for delete button
            int itemIndex = 0;
            while (itemIndex < maxItemNumber - 1 && emoticonIndex < size) {
                item[itemIndex] = EmoticonFactory.getInstance().getBaseEmoticons().get(emoticonIndex);
                items.add(item[itemIndex]);
                itemIndex++;
                emoticonIndex++;
            }
            while (items.size() < maxItemNumber) {
                items.add(null);
            }
            emotionsItems.add(items);
        }
    }

    public void setOnEmotionItemClickListener(OnEmotionItemClickListener listener) {
        this.mOnEmotionItemClickListener = listener;
    }

    @Override
    protected int getPageSize() {
        return emotionsItems == null ? 0
                : emotionsItems.size();
    }

    @Override
    protected int getGridViewColumnWidth() {
        return sItemWidth;
    }

    @Override
    protected int getGridViewColumnHeight() {
        return sItemHeight;
    }

    @Override
    protected ArrayList<Emoticon> getEmotionItems(int pageIndex) {
        // An out-of-range page yields null, which the grid adapter turns into an empty page.
        return emotionsItems != null && emotionsItems.size() > pageIndex ? emotionsItems.get(pageIndex)
                : null;
    }

    @Override
    protected AdapterView.OnItemClickListener getGridItemClickListener(int pageIndex) {
        return new InnerOnItemClickListener(pageIndex);
    }

    @Override
    protected int getMaxPageItemNumber() {
        return mMaxPageItemNumber;
    }

    @Override
    protected View getGridItemView(int pageIndex, int position, int totalCount, View convertView, Emoticon data) {
        ImageView gridItem = null;
        if (convertView == null) {
            gridItem = new ImageView(getContext());
        } else {
            gridItem = (ImageView) convertView;
        }
        // The cell view takes no clicks or focus so taps reach the GridView's item click listener.
        gridItem.setClickable(false);
        gridItem.setFocusable(false);
        gridItem.setFocusableInTouchMode(false);
        try {
            // Non-null data shows its emoticon; a null in the last cell, where position + 1 ==
            // totalCount, shows the delete image, and other nulls a transparent color. Failures to
            // load are swallowed, leaving whatever image the view had.
            gridItem.setImageResource(data == null ? position + 1 == totalCount ? R.drawable.im_emoticon_delete_bg
                    : R.color.background_transparent
                    : data.getResId());
        } catch (Throwable e) {

        }
        return gridItem;
    }

    @Override
    protected int getGridViewNumColumns() {
        return ITEM_NUMBER;
    }
}
