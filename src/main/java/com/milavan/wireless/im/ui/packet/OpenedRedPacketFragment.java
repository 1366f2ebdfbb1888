/*
 * Shows a red packet that has already been opened. newInstance copies the cluster id, avatar URL,
 * sender name, tip, amount and status from a RedPacketViewModel into the argument bundle.
 * onCreateView inflates the layout and looks up the views, then onActivityCreated reads the bundle
 * back and fills those views. onAttach runs before onActivityCreated and keeps the host context as
 * the click listener when the host implements View.OnClickListener, so taps on the records view go
 * to the host.
 */
package com.milavan.wireless.im.ui.packet;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.packet.model.RedPacketViewModel;

public class OpenedRedPacketFragment extends Fragment {
    private static final String CLUSTER_ID_KEY = "cluster_id";
    private static final String AVATAR_KEY = "avatar_url";
    private static final String TITLE_KEY = "title";
    private static final String TIP_KEY = "tip";
    private static final String AMOUNT_KEY = "amount";
    private static final String STATUS_KEY = "status";

    private ImageView imgAvatar;
    private TextView txtTitle;
    private TextView txtTip;
    private TextView txtAmount;
    private View txtRecords;
    private TextView txtStatus;

    private long clusterId;
    private IImageAdapter mImageAdapter = null;

    /**
     * Values travel through the fragment's arguments rather than fields, so the Android framework
     * restores them when it recreates the fragment.
     */
    public static OpenedRedPacketFragment newInstance(RedPacketViewModel model) {
        OpenedRedPacketFragment fragment = new OpenedRedPacketFragment();

        Bundle bundle = new Bundle();
        bundle.putLong(CLUSTER_ID_KEY, model.getClusterId());
        bundle.putString(AVATAR_KEY, model.getAvatarUrl());
        bundle.putString(TITLE_KEY, model.getRedPacketSenderName());
        bundle.putString(TIP_KEY, model.getTip());
        bundle.putString(AMOUNT_KEY, model.getAmount());
        bundle.putString(STATUS_KEY, model.getStatus());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_red_packet_opened, container, false);

        imgAvatar = (ImageView) rootView.findViewById(R.id.imgAvatar);
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        txtTip = (TextView) rootView.findViewById(R.id.txtTip);
        txtAmount = (TextView) rootView.findViewById(R.id.txtAmount);
        txtRecords = rootView.findViewById(R.id.txtRecords);
        txtStatus = (TextView) rootView.findViewById(R.id.txtStatus);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The image adapter is only used below, and only when the avatar URL is non-empty.
        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);

        Bundle bundle = getArguments();
        if (bundle != null) {
            clusterId = bundle.getLong(CLUSTER_ID_KEY);
            // clickListener is null when the host does not implement View.OnClickListener, and
            // then the records view gets no listener.
            txtRecords.setOnClickListener(clickListener);

            //get avatar
            String imgUrl = bundle.getString(AVATAR_KEY);
            // A null or empty URL leaves whatever image the layout shows.
            if (!TextUtils.isEmpty(imgUrl)) {
                mImageAdapter.loadImage(imgAvatar, imgUrl);
            }

            //get title
            String title = bundle.getString(TITLE_KEY, "");
            // The title is only replaced for a non-empty sender name; the name is passed through
            // String.format with the red_packet_name_template string resource.
            if (!TextUtils.isEmpty(title)) {
                String template = getContext().getString(R.string.red_packet_name_template);
                title = String.format(template, title);
                txtTitle.setText(title);
            }

            //get tip
            String tip = bundle.getString(TIP_KEY, "");
            txtTip.setText(tip);

            //get amount
            String amount = bundle.getString(AMOUNT_KEY, "0.0");
            txtAmount.setText(amount);

            //get status
            String status = bundle.getString(STATUS_KEY, "");
            txtStatus.setText(status);
        }
    }

    /**
     * This field is set in onAttach, which runs before onActivityCreated reads it.
     */
    private View.OnClickListener clickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof View.OnClickListener) {
            clickListener = (View.OnClickListener) context;
        }
    }
}
