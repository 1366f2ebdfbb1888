/*
 * Backs the feature grid. bindData copies a feature list into the adapter's own list and refreshes
 * it. getView inflates or recycles a cell and fills in its icon and label. getItemByFeatureId lets
 * result handling find a feature by the id it used as its request code. Because the list is
 * copied, later changes to the caller's list don't reach the grid until bindData is called again.
 */
package com.milavan.wireless.im.ui.feature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.im.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FeatureAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;

    private List<FeatureItem> itemList = new ArrayList<FeatureItem>();

    public FeatureAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void bindData(List<FeatureItem> list) {
        // Clearing before adding replaces the items instead of appending, so binding the same list
        // twice still leaves one copy of each item.
        this.itemList.clear();
        this.itemList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first item whose id matches, or null when none matches, for
     * example for an unrelated request code.
     */
    public FeatureItem getItemByFeatureId(int featureId) {
        for (FeatureItem f : itemList) {
            if (f.getId() == featureId) {
                return f;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FeatureItemViewHolder viewHolder;
        // A null view means a new cell, so it is inflated and given a holder as its tag; otherwise
        // the holder stored on the recycled view is reused.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.feature_item_layout, viewGroup, false);
            viewHolder = new FeatureItemViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FeatureItemViewHolder) view.getTag();
        }
        onBindViewHolder(viewHolder, i);
        return view;
    }

    private void onBindViewHolder(FeatureItemViewHolder viewHolder, int position) {
        FeatureItem featureItem = itemList.get(position);
        viewHolder.icon.setImageBitmap(featureItem.getIcon());
        viewHolder.label.setText(featureItem.getLabel());
    }

    /**
     * Caches the icon and label lookups so that a recycled cell skips findViewById.
     */
    class FeatureItemViewHolder {

        public ImageView icon;
        public TextView label;
        public View container;

        public FeatureItemViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.feature_item_icon);
            label = (TextView) view.findViewById(R.id.feature_item_label);
            container = view;
        }

    }


}
