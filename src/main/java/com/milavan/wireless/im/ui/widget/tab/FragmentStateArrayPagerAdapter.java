/*
 * Backs a ViewPager with an in-memory list of fragments: getItem hands out the stored instance at
 * a position and getCount is the list size. Each mutator changes the list first and then calls
 * notifyDataSetChanged so the pager rereads the count and builds its pages again.
 */
package com.milavan.wireless.im.ui.widget.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FragmentStateArrayPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    /**
     * List order is page order.
     */
    private List<T> mItems;

    public FragmentStateArrayPagerAdapter(FragmentManager fm) {
        super(fm);
        mItems = new ArrayList<T>();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Pages are built again after each change, so an insert or a clear shows the list's fragments.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * add an item at the end of the list
     */
    public void add(T object) {
        mItems.add(object);
        notifyDataSetChanged();
    }

    /**
     * add a collection of items to at the end of the list
     */
    public void addAll(Collection<T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * add a collection of items to at the end of the list
     */
    public void addAll(T... items) {
        // Items are appended in array order, and the pager is notified once after the loop, not
        // per item.
        for (T item : items) {
            mItems.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * remove all items
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * insert an item at a specific index, will call notifyDataSetChanged()
     */
    public void insert(T object, int index) {
        // index must lie between 0 and the current size; otherwise ArrayList throws
        // IndexOutOfBoundsException before any notification.
        mItems.add(index, object);
        notifyDataSetChanged();
    }

}
