/*
 * Shows the details of one sent red packet. It reads a RedPacketSendDetail parcel from the
 * launching intent and styles the title bar, adding a button that opens the send record screen. It
 * then hosts a RedPacketSendDetailFragment built from that parcel. onCreate runs view setup, then
 * data loading, then fragment start. The data is passed in rather than fetched here, so the screen
 * has no presenter.
 */
package com.milavan.wireless.im.gg.packet.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.wireless.im.gg.R;
import com.milavan.wireless.im.gg.packet.record.RedPacketSendRecordActivity;
import com.milavan.wireless.im.ui.packet.detail.RedPacketSendDetail;
import com.milavan.wireless.im.ui.packet.detail.RedPacketSendDetailFragment;
import com.milavan.wireless.mvp.activities.base.BaseFragmentActivity;
import com.milavan.wireless.uikit.view.component.TitleBarView;

import unnamed.BasePresenter;

public class RedPacketSendDetailActivity extends BaseFragmentActivity {
    /**
     * Parcel read from the "red_packet_send_detail" intent extra; when it is missing the screen is
     * asked to close.
     */
    private RedPacketSendDetail mDetailData;
    private RedPacketSendDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_send_detail);

        initView();
        initData();
        startFragment();
    }

    /**
     * finish() only asks for the activity to close, so onCreate still goes on to startFragment
     * afterwards with whatever mDetailData holds.
     */
    private void initData() {
        if (null != getIntent()) {
            mDetailData = getIntent().getParcelableExtra("red_packet_send_detail");
        }

        if (null == mDetailData) {
            finish();
        }
    }

    private void initView() {
        // The tint manager comes from the base activity and may be null, so the status bar colour
        // is set only when it exists.
        if (null != mSystemBarTintManager) {
            mSystemBarTintManager.setStatusBarTintResource(R.color.red_packet_primary_color);
        }

        TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.red_packet_send_detail_titleBarView);
        if (null != titleBarView) {
            titleBarView.getBottomDivider().setBackgroundResource(R.color.red_packet_primary_color);
            titleBarView.updateTitle(this.getString(R.string.red_packet_thank));
            // The title view is checked with instanceof before the cast, so a title view of
            // another type keeps its default colour.
            if (titleBarView.getTitleTV() instanceof TextView) {
                ((TextView) titleBarView.getTitleTV()).setTextColor(this.getResources().getColor(R.color.red_packet_title_color));
            }

            // The right-hand button is built in code and opens the send record list with a plain
            // intent that carries no extras.
            Button rightBtn = new Button(this);
            rightBtn.setText(this.getString(R.string.red_packet_record));
            rightBtn.setTextColor(this.getResources().getColor(R.color.red_packet_right_color));
            rightBtn.setBackgroundColor(this.getResources().getColor(R.color.red_packet_primary_color));
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RedPacketSendDetailActivity.this, RedPacketSendRecordActivity.class);
                    RedPacketSendDetailActivity.this.startActivity(intent);
                }
            });
            titleBarView.addRightButton(rightBtn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleBarView.setRightBtnMargin(0, 0, 20, 0);
        }
    }

    /**
     * Returns null because this screen has no presenter; the fragment gets its data straight from
     * the intent parcel.
     */
    public BasePresenter getPresenter() {
        return null;
    }

    private void startFragment() {
        // replace removes any fragment already in the container before adding the new one, so the
        // container holds a single detail fragment.
        fragment = RedPacketSendDetailFragment.newInstance(mDetailData);
        getSupportFragmentManager().beginTransaction().replace(R.id.red_packet_send_detail_container, fragment).commit();
    }
}
