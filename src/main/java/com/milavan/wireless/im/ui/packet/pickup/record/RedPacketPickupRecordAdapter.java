/*
 * Lists received red packet records under one head row that shows the received count, the avatar
 * and the total amount. The adapter holds a single RedPacketPickupRecord. bindDataSource swaps it
 * for a first page, and updateDataSource appends a later page's records to it, so the head keeps
 * showing the first page's summary. Position 0 is the head, and any position p of 1 or more shows
 * record p - 1.
 */
package com.milavan.wireless.im.ui.packet.pickup.record;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.ui.R;

public class RedPacketPickupRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_NORMAL = 1;
    private RedPacketPickupRecord mDataSource;
    private IImageAdapter mImageAdapter;

    public RedPacketPickupRecordAdapter(){
        // The default record has no records list, so getItemCount returns 0 and not even the head
        // shows until data is bound.
        mDataSource = new RedPacketPickupRecord();
        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
    }

    public RedPacketPickupRecordAdapter(RedPacketPickupRecord data) {
        mDataSource = data;
        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
    }

    public void bindDataSource(RedPacketPickupRecord data) {
        // The given object itself is stored, not a copy, and updateDataSource later adds to its
        // records list.
        mDataSource = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEAD) {
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_pickup_rd_head,
                    parent, false);
            // The divider decoration reads this tag and draws the head's divider with no left
            // inset.
            headView.setTag("head");
            viewHolder = new RedPacketPickupRecordHeadVH(headView);
        } else {
            View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_send_rd_item,
                    parent, false);
            viewHolder = new RedPacketPickupRecordViewHolder(normalView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEAD) {
            RedPacketPickupRecordHeadVH headVH = (RedPacketPickupRecordHeadVH) holder;
            // The count comes from the page's receivedCount, not from the number of rows, and it
            // fills the string resource's format argument.
            headVH.txtRecordCount.setText(headVH.txtRecordCount.getContext().getResources().getString(R.string.red_packet_receive_count,
                    mDataSource.receivedCount));
            String avatarUrl = mDataSource.avatarUrl;
            if (!TextUtils.isEmpty(avatarUrl)) {
                mImageAdapter.loadImage(headVH.imgAvatar, avatarUrl);
            }

            headVH.totalAmountView.setText(mDataSource.totalAmount);
        } else {
            // The record index is one less than the position, because the head occupies position
            // 0.
            RedPacketPickupRecordItem item = mDataSource.records.get(position - 1);
            RedPacketPickupRecordViewHolder itemVH = (RedPacketPickupRecordViewHolder) holder;
            itemVH.amountView.setText(item.amount);
            itemVH.statusView.setText(item.status);
            itemVH.sendDateView.setText(item.sendDate);
            itemVH.titleView.setText(item.title);
        }
    }

    @Override
    public int getItemCount() {
        // With a records list, the count is the records plus one head, so 20 records give 21 rows.
        // With no records list there are no rows at all.
        return mDataSource == null || mDataSource.records == null ? 0 :
                mDataSource.records.size() + 1;
    }

    public class RedPacketPickupRecordViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView amountView;
        public TextView statusView;
        public TextView sendDateView;

        public RedPacketPickupRecordViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.record_item_title);
            amountView = (TextView) itemView.findViewById(R.id.record_item_amount);
            sendDateView = (TextView) itemView.findViewById(R.id.record_item_date);
            statusView = (TextView) itemView.findViewById(R.id.record_item_status);

        }
    }

    public class RedPacketPickupRecordHeadVH extends RecyclerView.ViewHolder{
        public ImageView imgAvatar;
        public TextView txtRecordCount;
        public TextView totalAmountView;

        public RedPacketPickupRecordHeadVH(View itemView) {
            super(itemView);
            totalAmountView = (TextView) itemView.findViewById(R.id.txtAmount);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            txtRecordCount = (TextView) itemView.findViewById(R.id.txtRecordCount);
        }
    }

    public void updateDataSource(RedPacketPickupRecord data) {
        // Adds the page's records to the list held since bindDataSource, which is the first page
        // object's own list, and then redraws every row.
        mDataSource.records.addAll(data.records);
        notifyDataSetChanged();
    }
}
