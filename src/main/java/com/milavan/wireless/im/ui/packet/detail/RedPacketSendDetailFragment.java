/*
 * Shows the details of one sent red packet, taken from a RedPacketSendDetail passed in the
 * fragment's arguments. newInstance stores the detail in the Bundle. onCreate reads it back and
 * finishes the host activity when it is missing or has no entries. onCreateView then sets up a
 * vertical list and hands the amount, memo and entries to the adapter.
 */
package com.milavan.wireless.im.ui.packet.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.ui.R;

/**
 * Description : 发送红包详情
 */
public class RedPacketSendDetailFragment extends Fragment {

    public static final String ARG_RED_PACKET_SEND_DETAIL = "red_packet_send_detail";

    private RedPacketSendDetail mDetailData;

    private View mRootView;

    private RecyclerView recyclerView;

    private  RedPacketSendDetailAdapter mAdapter;

    private IImageAdapter imageAdapter;

    private static final String TAG = RedPacketSendDetailFragment.class.getSimpleName();

    public RedPacketSendDetailFragment() {

    }

    /**
     * The framework keeps the arguments Bundle and restores it when it recreates the fragment, so
     * the detail survives that recreation, which a constructor field would not.
     */
    public static RedPacketSendDetailFragment newInstance(RedPacketSendDetail sendDetail) {
        RedPacketSendDetailFragment fragment = new RedPacketSendDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RED_PACKET_SEND_DETAIL, sendDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
        if (getArguments() != null) {
            mDetailData = getArguments().getParcelable(ARG_RED_PACKET_SEND_DETAIL);
        }

        // A missing detail or an empty entry list ends the screen. The method still goes on to
        // create the adapter, so the onCreateView that follows finds one to attach.
        if(mDetailData == null || mDetailData.list == null || mDetailData.list.size() < 1){
            getActivity().finish();
        }
        mAdapter = new RedPacketSendDetailAdapter();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_red_packet_send_detail, container, false);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.red_packet_detail_list);
        final Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // the activity is already finishing when there is no detail data
        if (mDetailData != null && mDetailData.list != null) {
            // amount fills the head's amount text and memo fills its comments text.
            mAdapter.bindDataSource(mDetailData.amount,mDetailData.memo,mDetailData.list);
        }
        return mRootView;
    }

}
