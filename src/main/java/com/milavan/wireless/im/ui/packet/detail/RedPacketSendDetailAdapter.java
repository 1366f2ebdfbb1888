/*
 * Builds the RecyclerView rows for one sent red packet: a head row with the amount and comments,
 * one row per receiver entry, and a tail row whose text opens a records screen. bindDataSource
 * copies the entries into the adapter's own list and refreshes every row. Positions are then
 * mapped so that 0 is the head, 1 to n show entries 0 to n-1, and n+1 is the tail. Receiver photos
 * are loaded through an image adapter that is looked up once, at construction.
 */
package com.milavan.wireless.im.ui.packet.detail;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

public class RedPacketSendDetailAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_TAIL = 2;
    /**
     * The adapter owns this copy of the entries, and bindDataSource clears and refills it. Adding
     * to or removing from the caller's list later does not change the rows until the next bind.
     */
    private List<RedPacketSendDetailItem> mDataSource = new ArrayList<>();
    private IImageAdapter imageAdapter;
    private String mAmount;
    private String mComments;


    public RedPacketSendDetailAdapter(){
        // onBindViewHolder checks this for null before it loads photos, so rows still bind their
        // text without an image adapter.
        imageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
    }

    public void bindDataSource(String amount,String comments,List<RedPacketSendDetailItem> dataSource){
        mAmount = amount;
        mComments = comments;
        mDataSource.clear();
        mDataSource.addAll(dataSource);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With n entries there are n+2 positions. For n=3, position 0 is the head, position 4 is
        // the tail and positions 1 to 3 are entries.
        return position == 0 ? TYPE_HEAD : position == mDataSource.size() + 1 ? TYPE_TAIL : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEAD) {
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_send_detail_head,
                parent, false);
            viewHolder = new RedPacketSendDetailHeadVH(headView);
        } else if(viewType == TYPE_TAIL){
            View tailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_send_detail_tail,
                parent, false);
            viewHolder = new RedPacketSendDetailTailVH(tailView);
        } else {
            View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_send_detail_item,
                parent, false);
            viewHolder = new RedPacketSendDetailItemVH(normalView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEAD) {
            RedPacketSendDetailHeadVH headVH = (RedPacketSendDetailHeadVH) holder;
            headVH.sendAmountView.setText(mAmount);
            headVH.sendCommentsView.setText(mComments);
        }else if(getItemViewType(position) != TYPE_TAIL){
            // The position is one past the entry index because the head takes position 0, so
            // position 1 reads entry 0.
            RedPacketSendDetailItem item = mDataSource.get(position - 1);
            RedPacketSendDetailItemVH itemVH = (RedPacketSendDetailItemVH) holder;
            // An empty photo URL or a missing image adapter skips the load, and only the name and
            // status are set.
            if(!TextUtils.isEmpty(item.receiverPhoto) && imageAdapter != null){
                imageAdapter.loadImage(itemVH.headIcon,item.receiverPhoto);
            }
            itemVH.receiverView.setText(item.receiverName);
            itemVH.statusView.setText(item.status);
        }
    }

    @Override
    public int getItemCount() {
        // This is always two more than the entry count, so the head and tail rows show even with
        // no entries. mDataSource is only assigned at its declaration.
        return mDataSource == null ? 0 : mDataSource.size() + 2;
    }

    public class RedPacketSendDetailItemVH extends RecyclerView.ViewHolder {
        public TextView receiverView;
        public TextView statusView;
        public ImageView headIcon;

        public RedPacketSendDetailItemVH(View itemView) {
            super(itemView);
            headIcon = (ImageView) itemView.findViewById(R.id.red_packet_send_receiver_img);
            receiverView = (TextView) itemView.findViewById(R.id.red_packet_send_receiver);
            statusView = (TextView) itemView.findViewById(R.id.red_packet_send_status);

        }
    }

    public class RedPacketSendDetailHeadVH extends RecyclerView.ViewHolder{
        public TextView sendAmountView;
        public TextView sendCommentsView;

        public RedPacketSendDetailHeadVH(View itemView) {
            super(itemView);
            sendAmountView = (TextView) itemView.findViewById(R.id.red_packet_send_amount);
            sendCommentsView = (TextView) itemView.findViewById(R.id.red_packet_send_comments);
        }
    }

    public class RedPacketSendDetailTailVH extends RecyclerView.ViewHolder{

        public RedPacketSendDetailTailVH(View itemView) {
            super(itemView);
            initView(itemView);
        }

        /**
         * The click starts an implicit Intent that carries only an action string, so it goes to
         * whichever activity declares that action in its intent filter.
         */
        private void initView(final View itemView) {
            TextView recordView = (TextView) itemView.findViewById(R.id.red_packet_send_record_text);
            recordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("com.milavan.wireless.im.redpacket.send.record.ACTION");
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }
}
