/*
 * Shows a paged list of received red packet records and asks the host activity for each page
 * through OnDataInteractListener. onActivityCreated requests offset 0. After that, scrolling to
 * the last row requests the next page at an offset equal to the number of records shown, until a
 * page reports that it is the end. The host answers with bindDataSource for the first page and
 * updateDataSource for each later page, which appends the records and keeps the scroll position. A
 * divider decoration paints a line under each row, and the line under the head has no left inset.
 */
package com.milavan.wireless.im.ui.packet.pickup.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.wireless.im.ui.R;

public class PickupRedPacketRecordFragment extends Fragment {

    private RedPacketPickupRecordAdapter adapter;
    private RecyclerView recyclerView;
    private OnDataInteractListener listener;
    /**
     * Every page request, the first one included, asks for this many records.
     */
    private static final int PAGE_SIZE = 20;
    // the offset last asked for, and whether the last page has come
    private int requestedOffset;
    private boolean end;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_red_packet_pickup_records, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.red_packet_pickup_list);
        adapter = new RedPacketPickupRecordAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentPosition = layoutManager.findLastVisibleItemPosition();
                // the head row is no record
                int offset = adapter.getItemCount() - 1;
                // This fires only when the last row is visible, and the offset check stops
                // repeated scroll events from asking for the same page twice. For example, a head
                // plus 20 records makes 21 rows, so once row 20 is visible offset 20 is requested
                // a single time.
                if (currentPosition + 1 == adapter.getItemCount() && offset != requestedOffset && !end
                        && listener != null && adapter != null) {
                    requestedOffset = offset;
                    listener.onPageRequest(offset,PAGE_SIZE);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestedOffset = 0;
        // This is the first page request. It goes through the listener that onAttach took from the
        // host activity.
        listener.onPageRequest(0,PAGE_SIZE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnDataInteractListener){
            listener = (OnDataInteractListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means onScrolled, which checks it for null, sends no page request
        // after the fragment leaves its activity.
        listener = null;
    }

    /**
     * Replaces the adapter's data with a first page. A null or empty page is ignored, and end and
     * the rows stay as they were.
     */
    public void bindDataSource(RedPacketPickupRecord data) {
        if (data == null || data.records.size() <= 0) {
            return;
        }
        // end is taken from every accepted page, so once a page sets it to true, scrolling stops
        // asking for more.
        end = data.end;
        adapter.bindDataSource(data);
    }

    public void updateDataSource(RedPacketPickupRecord data) {
        if (data == null || data.records.size() <= 0) {
            return;
        }
        end = data.end;
        // The row count is taken before the append. With a head and 20 records it is 21, so the
        // view stays on row 20.
        int lastCount = adapter.getItemCount();
        adapter.updateDataSource(data);
        // the row seen last stays in view; the new last row in view would ask for the next page at once
        recyclerView.scrollToPosition(lastCount - 1);
    }


    /**
     * Paints the divider drawable under every visible child, and reserves the divider's height
     * below every row except the first.
     */
    class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable leftDivider;
        Rect padding = new Rect();

        public DividerItemDecoration(Context context) {
            leftDivider = context.getResources().getDrawable(R.drawable.im_left_divider);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // 分割线左端起始位置
            int left = parent.getPaddingLeft();
            // 分割线右端结束位置
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                //自定义的头部
                Object tag = child.getTag();
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // 分割线顶部
                int top = child.getBottom() + layoutParams.bottomMargin;
                // 分割线底部
                int bottom = top + leftDivider.getIntrinsicHeight();
                // getPadding refills padding from the drawable for each child. The head case
                // overwrites padding.left, so the next child needs the drawable's own inset back.
                leftDivider.getPadding(padding);
                //忽略头部 padding.left即图片自带的padding值
                if ("head".equals(tag)) {
                    padding.left = 0;
                }
                // The divider spans the list's inner width minus the drawable's own left and right
                // padding. It runs from the child's bottom edge, plus its bottom margin, down by
                // the drawable's intrinsic height.
                leftDivider.setBounds(left + padding.left, top, right - padding.right, bottom);
                leftDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //对于非头部加上分割线高度
            if (parent.getChildLayoutPosition(view) != 0) {
                outRect.set(0, 0, 0, leftDivider.getIntrinsicHeight());
            }
        }
    }

    /**
     * Implemented by the host activity. offset is the number of records already shown, and
     * pageSize is PAGE_SIZE.
     */
    public interface OnDataInteractListener{
        void onPageRequest(int offset,int pageSize);
    }
}
