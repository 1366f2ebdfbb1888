/*
 * Feeds a RecyclerView with one header row showing the total amount, followed by one row per
 * record item. Position 0 is always the header and position n maps to item n-1, so the row count
 * is the item count plus one. Data arrives through bindDataSource, which replaces the list, or
 * updateDataSource, which appends only items whose clusterId is not already held. Both store the
 * new total and redraw the whole list.
 */
package com.milavan.wireless.im.ui.packet.record;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.wireless.im.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RedPacketSendRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_NORMAL = 1;

    private List<RedPacketSendRecordItem> mDataSource;
    /**
     * Shown in the header until a total is bound.
     */
    private String mTotalAmount = "0.00";

    public RedPacketSendRecordAdapter() {
        mDataSource = new ArrayList<>();
    }

    /**
     * 初始化绑定数据
     *
     * @param items
     */
    public RedPacketSendRecordAdapter(String totalAmount, List<RedPacketSendRecordItem> items) {
        // The list must exist before bindDataSource runs, because that method clears and refills
        // it.
        this.mDataSource = new ArrayList<>();
        this.mTotalAmount = totalAmount;
        bindDataSource(totalAmount, items);
    }

    public void bindDataSource(String totalAmount, List<RedPacketSendRecordItem> dataSource) {
        mTotalAmount = totalAmount;
        // Clearing and then copying means the adapter holds its own list, so later changes to the
        // caller's list are not seen.
        mDataSource.clear();
        mDataSource.addAll(dataSource);
        notifyDataSetChanged();
    }

    public void updateDataSource(String totalAmount, List<RedPacketSendRecordItem> dataSource) {
        mTotalAmount = totalAmount;
        // Ids already held act as keys, so an incoming page that overlaps the shown rows adds only
        // the new ones. For example, held ids {1,2} and incoming {2,3} append only 3.
        Set<Long> keySet = new HashSet<>();
        for (RedPacketSendRecordItem item : mDataSource) {
            keySet.add(item.clusterId);
        }
        for (RedPacketSendRecordItem item : dataSource) {
            if (!keySet.contains(item.clusterId)) {
                mDataSource.add(item);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, whatever the data holds.
        return position == 0 ? TYPE_HEAD : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == TYPE_HEAD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_send_rd_head, parent, false);
            viewHolder = new RedPacketSendRecordHeadVH(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_send_rd_item, parent, false);
            viewHolder = new RedPacketSendRecordViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEAD) {
            RedPacketSendRecordHeadVH headVH = (RedPacketSendRecordHeadVH) holder;
            headVH.totalAmountView.setText(mTotalAmount);
        } else {
            // Shift by one to skip the header, so position 1 reads item 0.
            RedPacketSendRecordItem recordItem = mDataSource.get(position - 1);
            RedPacketSendRecordViewHolder viewHolder = (RedPacketSendRecordViewHolder) holder;
            viewHolder.amountView.setText(recordItem.amount);
            viewHolder.statusView.setText(recordItem.status);
            viewHolder.sendDateView.setText(recordItem.dateDesc);
            viewHolder.titleView.setText(recordItem.title);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still yields one row.
        return mDataSource == null ? 0 : mDataSource.size() + 1;
    }

    /**
     * Holds the four text views of a record row, looked up once when the row is inflated.
     */
    public class RedPacketSendRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView amountView;
        public TextView sendDateView;
        public TextView statusView;

        public RedPacketSendRecordViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.record_item_title);
            amountView = (TextView) view.findViewById(R.id.record_item_amount);
            sendDateView = (TextView) view.findViewById(R.id.record_item_date);
            statusView = (TextView) view.findViewById(R.id.record_item_status);
        }
    }

    /**
     * Holds the single text view of the header row that shows the total amount.
     */
    public class RedPacketSendRecordHeadVH extends RecyclerView.ViewHolder {

        public TextView totalAmountView;

        public RedPacketSendRecordHeadVH(View view) {
            super(view);
            totalAmountView = (TextView) view.findViewById(R.id.records_total_amount);
        }
    }
}
