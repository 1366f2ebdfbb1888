/*
 * Shows an unopened red packet with the sender's avatar, name and tip and an open button.
 * newInstace writes the model's fields to the arguments, and onActivityCreated fills the views and
 * rebuilds a RedPacketViewModel from them. Tapping open starts an endless Y-axis spin and disables
 * the button, then passes that model to the listener set through setOnOpenRedPacketListener; the
 * listener's Action callback stops the spin. A touch outside the mark view finishes the hosting
 * activity, and destroying the view cancels the spin and calls the listener's onCancel.
 */
package com.milavan.wireless.im.ui.packet;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.packet.model.RedPacketViewModel;
import com.milavan.wireless.im.ui.util.ClickUtil;
import com.milavan.wireless.im.ui.util.DisplayUtil;

public class UnopenedRedPacketFragment extends Fragment implements View.OnClickListener {
    private static final String AVATAR_KEY = "unopened_red_packet_avatar";
    private static final String NAME_KEY = "unopened_red_packet_name";
    private static final String TIP_KEY = "unopened_red_packet_tip";
    private static final String CLUSTER_ID_KEY = "cluster_id";
    private static final String SENDER_ID_KEY = "sender_id";

    /**
     * The model is built in onActivityCreated; it stays null when there are no arguments, and
     * onOpen then receives null.
     */
    private RedPacketViewModel model;

    private View markContent;
    private ImageView imgAvatar;
    private TextView txtName;
    private TextView txtTip;
    private View btnOpen;

    private IImageAdapter mImageAdapter = null;
    private OnOpenRedPacketListener onOpenRedPacketListener;

    public static UnopenedRedPacketFragment newInstace(RedPacketViewModel model) {
        UnopenedRedPacketFragment fragment = new UnopenedRedPacketFragment();

        Bundle bundle = new Bundle();
        bundle.putString(AVATAR_KEY, model.getAvatarUrl());
        bundle.putString(NAME_KEY, model.getRedPacketSenderName());
        bundle.putString(TIP_KEY, model.getTip());
        bundle.putLong(CLUSTER_ID_KEY, model.getClusterId());
        bundle.putLong(SENDER_ID_KEY, model.getSenderId());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_red_packet_unopened, container, false);
        imgAvatar = (ImageView) rootView.findViewById(R.id.imgAvatar);
        txtName = (TextView) rootView.findViewById(R.id.txtName);
        txtTip = (TextView) rootView.findViewById(R.id.txtTip);
        btnOpen = rootView.findViewById(R.id.btnOpen);
        btnOpen.setOnClickListener(this);
        markContent = rootView.findViewById(R.id.mark);

        // Every touch event on the root, not just a tap, is checked. The first one that
        // DisplayUtil.isClickView places outside the mark view finishes the activity, and
        // returning false leaves the event unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!DisplayUtil.isClickView(event, markContent)) {
                    Activity activity = getActivity();
                    if(activity != null) {
                        activity.finish();
                    }
                }
                return false;
            }
        });

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing or null values fall back to "", so setText below always gets a string.
            String avatar = bundle.getString(AVATAR_KEY, "");
            String name = bundle.getString(NAME_KEY, "");
            String tip = bundle.getString(TIP_KEY, "");
            long clusterId = bundle.getLong(CLUSTER_ID_KEY);
            long senderId = bundle.getLong(SENDER_ID_KEY);

            if (!TextUtils.isEmpty(avatar)) {
                mImageAdapter.loadImage(imgAvatar, avatar);
            }

            txtName.setText(name);
            txtTip.setText(tip);

            // The rebuilt model carries only these five fields; amount and status are not set on
            // it.
            model = new RedPacketViewModel();
            model.setTip(tip);
            model.setRedPacketSenderName(name);
            model.setAvatarUrl(avatar);
            model.setClusterId(clusterId);
            model.setSenderId(senderId);
        }
    }

    public void setOnOpenRedPacketListener(OnOpenRedPacketListener onOpenRedPacketListener) {
        this.onOpenRedPacketListener = onOpenRedPacketListener;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtil.isFastClick flags are ignored; otherwise the button stays disabled
        // until showPicking re-enables it.
        if (!ClickUtil.isFastClick()) {
            v.setEnabled(false);
            showPicking(v);
        }
    }

    private ObjectAnimator rotation;

    private void showPicking(final View view) {
        // The animator is created once and reused across taps. Each full turn takes 800 ms and
        // repeats indefinitely, so it spins until cancel() is called.
        if (rotation == null) {
            rotation = ObjectAnimator.ofFloat(btnOpen, "rotationY", 0, 360).setDuration(800);
            rotation.setRepeatCount(ObjectAnimator.INFINITE);
        }
        rotation.start();
        if (onOpenRedPacketListener != null) {
            onOpenRedPacketListener.onOpen(model, new Action<Boolean>() {
                @Override
                public void done(Boolean aBoolean) {
                    // The spin stops and the button is re-enabled whatever Boolean the listener
                    // reports.
                    rotation.cancel();
                    view.setEnabled(true);
                }
            });
        } else {
            // Without a listener there is nothing to wait for, so the spin is undone at once.
            rotation.cancel();
            view.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rotation is still null if open was never tapped.
        if (rotation != null) {
            rotation.cancel();
        }

        // onCancel runs on every view destruction, including after the packet has been opened.
        if (onOpenRedPacketListener != null) {
            onOpenRedPacketListener.onCancel();
        }
    }

    /**
     * Implementations must eventually call done from onOpen; until then the button keeps spinning
     * and stays disabled.
     */
    public interface OnOpenRedPacketListener {
        void onOpen(RedPacketViewModel model, Action<Boolean> done);

        void onCancel();
    }
}
