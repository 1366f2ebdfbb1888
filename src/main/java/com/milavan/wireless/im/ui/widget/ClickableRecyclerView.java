/*
 * Extends RecyclerView so a single tap anywhere in it, even on a child that consumes touches,
 * fires the view's own click listener, and so long-press context menus know which item they came
 * from. Each showContextMenuForChild call first stores a MenuInfo for the pressed item, which
 * getContextMenuInfo then hands to the menu.
 */
package com.milavan.wireless.im.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView whose click listener fires on a tap anywhere in it, and whose context menu, opened by a
 * long-press on an item, carries the item's position, the pressed view and its holder.
 */
public class ClickableRecyclerView extends RecyclerView {

    public static class MenuInfo implements ContextMenu.ContextMenuInfo {
        public int position;
        public View targetView;
        /**
         * Holder of the pressed item at the time the menu was asked for.
         */
        private final ViewHolder viewHolder;

        MenuInfo(int position, View targetView, ViewHolder viewHolder) {
            this.position = position;
            this.targetView = targetView;
            this.viewHolder = viewHolder;
        }

        public ViewHolder getViewHolder() {
            return viewHolder;
        }
    }

    private final GestureDetector mTapDetector;
    private MenuInfo mMenuInfo;

    public ClickableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the detector before normal dispatch and its result is ignored, so
        // children still receive and handle touches as before.
        mTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // Returns false and shows no menu when the view is not inside an item row.
        return prepareMenuInfo(originalView) && super.showContextMenuForChild(originalView);
    }

    @Override
    public boolean showContextMenuForChild(View originalView, float x, float y) {
        return prepareMenuInfo(originalView) && super.showContextMenuForChild(originalView, x, y);
    }

    private boolean prepareMenuInfo(View originalView) {
        View itemView = findContainingItemView(originalView);
        if (itemView == null) {
            return false;
        }
        ViewHolder holder = getChildViewHolder(itemView);
        // The position may be RecyclerView.NO_POSITION while the adapter has pending changes.
        mMenuInfo = new MenuInfo(holder.getAdapterPosition(), originalView, holder);
        return true;
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Null until the first long-press on an item; afterwards the last prepared info, kept
        // until it is replaced.
        return mMenuInfo;
    }
}
