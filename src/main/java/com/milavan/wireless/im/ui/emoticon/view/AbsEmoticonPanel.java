/*
 * Generic paged panel: a ViewPager whose pages are GridViews of items of type T, with a dot bitmap
 * marking the current page. Subclasses supply the page count, column count, cell size, items,
 * click listener and cell views through the abstract methods. They must call initView from their
 * constructor, since no constructor here does, and those values have to be ready at that point
 * because initView already computes the pager height from them. The pager adapter is created
 * lazily by the first showPage, and mCurrentPage is shared by showPage and the page-change
 * listener so showCurrentPage returns to the last page shown.
 */
package com.milavan.wireless.im.ui.emoticon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milavan.wireless.im.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Emotion panel abstract layout
 * T represent your defined data Type
 */
public abstract class AbsEmoticonPanel<T> extends LinearLayout {

    /**
     * Pixel height used when isFixedHeight is set or the computed height is not positive; the 160
     * is replaced by 132 dp in pixels in initView.
     */
    private int defaultPagerHeight = 160;
    private int dp10 = 10;
    /**
     * Computed pager height in pixels, cached after first use; -1 means not yet computed.
     */
    private int mViewPagerHeight = -1;
    private boolean isFixedHeight = false;
    /**
     * Page to show; written by showPage and by the page-change listener.
     */
    private int mCurrentPage = 0;
    private ViewPager mViewPager;
    private ImageView cursorImage;

    public AbsEmoticonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsEmoticonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsEmoticonPanel(Context context) {
        super(context);
    }

    /**
     * mViewPager must already exist from initView. setCurrentItem with smoothScroll false jumps
     * straight to the page, and the navigator is redrawn for it because loadViewPagerData leaves
     * the dots on page 0.
     */
    public void showPage(final int page) {
        if (mCurrentPage != page) {
            mCurrentPage = page;
        }
        if (mViewPager.getAdapter() == null) {
            loadViewPagerData();
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(page, false);
        }
        //更新导航标识的选中状态
        showNavigator(page);
    }

    public void showCurrentPage() {
        // getHandler returns a handler only while the view is attached, so an attached panel
        // defers the page switch by 10 ms and a detached one switches at once.
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showPage(mCurrentPage);
                }
            }, 10);
        } else {
            showPage(mCurrentPage);
        }
    }

    protected ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            showNavigator(position);
            mCurrentPage = position;
        }
    };

    private ViewPager.PageTransformer mTransformer = new ViewPager.PageTransformer() {

        @Override
        public void transformPage(View page, float position) {
        }
    };

    protected void initView(Context context) {
        defaultPagerHeight = EmoticonUtils.dp2px(context, 132);
        dp10 = EmoticonUtils.dp2px(context, 10);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.im_emotion_panel, this);
        mViewPager = (ViewPager) findViewById(R.id.vPager);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setPageTransformer(true, mTransformer);
        cursorImage = (ImageView) findViewById(R.id.cursor);

        //更新高度
        LayoutParams lp = (LayoutParams) mViewPager.getLayoutParams();
        //设定VIewPager的高度
        int height = getEmotionViewPagerHeight();
        // Falls back to the default height when the subclass values yield a non-positive one, e.g.
        // zero items per page.
        if (height <= 0) {
            height = defaultPagerHeight;
        }
        // The cast assumes LinearLayout params from the inflated layout; when none are set, new
        // ones are made before the height is applied.
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        lp.height = height;
        mViewPager.setLayoutParams(lp);
    }

    public void loadViewPagerData() {
        // Each call installs a fresh adapter, so every page grid is rebuilt from the subclass
        // data.
        mViewPager.setAdapter(new EmotionPagerAdapter());
        showNavigator(0);
    }

    /**
     * 计算ViewPager的整体View高度
     *
     * @return
     */
    protected int getEmotionViewPagerHeight() {
        if (isFixedHeight) {
            return defaultPagerHeight;
        }
        // Rows are the ceiling of items over columns, plus dp10: 28 items in 7 columns give 4
        // rows, 30 items give 4 rows plus 1 for the 2 left over; with 42 dp cells, 4 rows make 10
        // + 168 = 178 dp. Columns must be non-zero or the modulo throws.
        if (mViewPagerHeight <= 0) {
            int maxNumLine;
            int maxItemNum = getMaxPageItemNumber();
            int numColumns = getGridViewNumColumns();
            int left = maxItemNum % numColumns;
            maxNumLine = maxItemNum / numColumns;
            if (left != 0) {
                maxNumLine += 1;
            }
            //ViewPager在整个View中向上偏移dp10
            mViewPagerHeight = dp10 + maxNumLine * getGridViewColumnHeight();
        }
        return mViewPagerHeight;
    }

    /**
     * show current cursor navigator location.
     *
     * @param currentPage
     */
    protected void showNavigator(int currentPage) {
        // drawNavigator takes a 1-based page number, hence currentPage + 1; a new bitmap is drawn
        // on every call.
        if (cursorImage != null) {
            Bitmap bmp = EmoticonUtils.drawNavigator(
                    getContext(), getPageSize(), currentPage + 1,
                    R.drawable.slide_dot_unselected, R.drawable.slide_dot_selected
            );
            cursorImage.setImageBitmap(bmp);
        }
    }

    /**
     * create single page GridView layout
     *
     * @param pageIndex
     * @return
     */
    protected GridView createPagerItemView(int pageIndex) {
        // Each page gets its own adapter holding a copy of its items and a click listener bound to
        // its page index.
        GridView gView = createAEmptyGridView();
        gView.setGravity(Gravity.CENTER);
        gView.setColumnWidth(getGridViewColumnWidth());
        gView.setNumColumns(getGridViewNumColumns());
        gView.setSelected(false);
        gView.setClickable(true);
        gView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gView.setScrollContainer(false);
        gView.setSelector(android.R.color.transparent); // remove GridItem focus background

        GridViewAdapter pageAdapter = new GridViewAdapter(getGridViewColumnWidth(), getGridViewColumnHeight());
        pageAdapter.pageIndex = pageIndex;
        pageAdapter.setList(getEmotionItems(pageIndex));
        gView.setAdapter(pageAdapter);
        gView.setNumColumns(getGridViewNumColumns());
        gView.setOnItemClickListener(getGridItemClickListener(pageIndex));

        return gView;
    }

    /**
     * create a new GridView instance
     * @return
     */
    protected GridView createAEmptyGridView() {
        // Hook for subclasses that need a different GridView type.
        return new GridView(getContext());
    }

    /**
     * Pages are keyed by the GridView itself, and none of their state is saved or restored.
     */
    public class EmotionPagerAdapter extends PagerAdapter {

        private View mCurrentView;

        protected EmotionPagerAdapter() {
        }

        @Override
        public int getCount() {
            return getPageSize();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object && object instanceof View;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Remembers the page currently shown, exposed by getCurrentView.
            if (object instanceof View) {
                setCurrentView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page still attached under its tag, e.g. page#2, is returned as is; otherwise it is
            // built and added at child index 0, filling the pager.
            String tag = "page#" + position;
            GridView gView = (GridView) container.findViewWithTag(tag);

            // if GridView not created, then create it
            if (gView == null) {
                // create gridView layout.
                gView = createPagerItemView(position);
                gView.setTag(tag);
                ViewPager pager = (ViewPager) container;
                ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
                lp.gravity = Gravity.CENTER;
                lp.height = LayoutParams.MATCH_PARENT;
                lp.width = LayoutParams.MATCH_PARENT;
                pager.addView(gView, 0, lp);
            }

            return gView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View) object;
                ViewPager pager = (ViewPager) container;
                pager.removeView(view);
                // Any Throwable from dropping the cache or children is swallowed, so the page
                // stays removed from the pager either way.
                try {
                    view.destroyDrawingCache();
                    if (view instanceof ViewGroup) {
                        ((ViewGroup) view).removeAllViews();
                    }
                } catch (Throwable e) {
                }
            }
        }

        public View getCurrentView() {
            return mCurrentView;
        }

        public void setCurrentView(View mCurrentView) {
            this.mCurrentView = mCurrentView;
        }
    }

    /**
     * Adapter for one page grid; pageIndex and totalCount go to getGridItemView so a subclass can
     * tell which cell it is drawing, e.g. the last one.
     */
    public class GridViewAdapter extends BaseAdapter {
        protected Context mContext;
        protected List<T> mList;
        /**
         * Item count taken on the first getView and reused afterwards; -1 until then.
         */
        private int totalCount = -1;
        private int pageIndex;
        private int mItemWidth;
        private int mItemHeight;

        public GridViewAdapter(int mItemWidth, int mItemHeight) {
            this.mItemWidth = mItemWidth;
            this.mItemHeight = mItemHeight;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // bound on every call: the grid asks for a position more than once (measure, layout), each time
            // with the view it has to fill, which may be null or another item's
            if (totalCount <= 0) {
                totalCount = getCount();
            }
            // mList is not null here, since getCount returns 0 for a null list and the grid then
            // asks for no position.
            T data = mList.get(position);
            convertView = getGridItemView(pageIndex, position, totalCount, convertView, data);
            // Every cell is forced to the fixed item width and height in pixels, whatever params
            // the subclass view carried.
            convertView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemHeight));
            return convertView;
        }

        public void setList(List<T> list) {
            // use copy list avoid the original list from messing up after clear.
            setCopyList(list);
        }

        public void setCopyList(List<T> list) {
            // Reuses the adapter's own list, so clearing it never touches the caller's list; a
            // null argument leaves the page empty.
            if (mList != null) {
                mList.clear();
            } else {
                mList = new ArrayList<T>();
            }
            if (list != null) {
                mList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * return emoticon pages size.
     *
     * @return
     */
    protected abstract int getPageSize();

    /**
     * return GridView columns number.
     *
     * @return
     */
    protected abstract int getGridViewNumColumns();

    /**
     * return GridViewColumnWidth.
     *
     * @return
     */
    protected abstract int getGridViewColumnWidth();

    /**
     * return GridViewColumn height
     *
     * @return
     */
    protected abstract int getGridViewColumnHeight();

    /**
     * return page items
     *
     * @param pageIndex
     * @return
     */
    protected abstract ArrayList<T> getEmotionItems(int pageIndex);

    /**
     * page item click listener.
     *
     * @param pageIndex
     * @return
     */
    protected abstract AdapterView.OnItemClickListener getGridItemClickListener(int pageIndex);

    /**
     * max page item number.
     *
     * @return
     */
    protected abstract int getMaxPageItemNumber();

    /**
     * create each GridView child item View.
     *
     * @param pageIndex
     * @param position
     * @param totalCount
     * @param convertView
     * @param data
     * @return
     */
    protected abstract View getGridItemView(int pageIndex, int position, int totalCount, View convertView, T data);
}
