/*
 * Shows the user's sent red packet records. It styles the title bar with a help button, binds a
 * RedPacketSendRecordPresenter to itself as the view, and asks for the first page while a progress
 * mask covers the screen. Results come back through the View callbacks, which post their work to
 * MainThreadExecutor before touching views. The first success creates the fragment, and later ones
 * feed it pages the fragment requests through onPageRequest. A failure hides the mask, shows a
 * toast and closes the screen.
 */
package com.milavan.wireless.im.gg.packet.record;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.commonlibrary.router.Router;
import com.milavan.wireless.im.gg.R;
import com.milavan.wireless.im.ui.packet.record.RedPacketSendRecord;
import com.milavan.wireless.im.ui.packet.record.RedPacketSendRecordFragment;
import com.milavan.wireless.mvp.activities.base.BaseFragmentActivity;
import com.milavan.wireless.uikit.view.component.TitleBarView;

import unnamed.BasePresenter;
import unnamed.MainThreadExecutor;

public class RedPacketSendRecordActivity extends BaseFragmentActivity implements RedPacketSendRecordContract.View, RedPacketSendRecordFragment.OnDataInteractListener {
    /**
     * Created and bound in onCreate before the first request, so replies already have a view to
     * reach.
     */
    private RedPacketSendRecordPresenter mPresenter;
    private RedPacketSendRecordFragment fragment;
    /**
     * Latest record data; startFragment reads this field instead of taking a parameter.
     */
    private RedPacketSendRecord redPacketSendRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_send_record);

        initView();

        mPresenter = new RedPacketSendRecordPresenter();
        mPresenter.bindView(this);

        requestRedPacketSendRecord();
    }

    private void initView() {
        if (null != mSystemBarTintManager) {
            mSystemBarTintManager.setStatusBarTintResource(R.color.red_packet_primary_color);
        }

        TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.red_packet_send_record_titleBarView);
        if (null != titleBarView) {
            titleBarView.updateTitle(this.getString(R.string.red_packet_record));
            if (titleBarView.getTitleTV() instanceof TextView) {
                ((TextView) titleBarView.getTitleTV()).setTextColor(this.getResources().getColor(R.color.red_packet_title_color));
            }

            Button rightBtn = new Button(this);
            rightBtn.setText(this.getString(R.string.red_packet_help));
            rightBtn.setTextColor(this.getResources().getColor(R.color.red_packet_right_color));
            rightBtn.setBackgroundColor(this.getResources().getColor(R.color.red_packet_primary_color));
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The help button hands a fixed help page address to the Router.
                    Router.from(RedPacketSendRecordActivity.this).toUri("https://help.example/red-packet-rule.html");
                }
            });
            titleBarView.addRightButton(rightBtn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleBarView.setRightBtnMargin(0, 0, 20, 0);
        }
    }

    /**
     * The mask is shown before the request and hidden in either callback. The first page starts at
     * index 0 with a page size of 20.
     */
    private void requestRedPacketSendRecord() {
        this.showProgressMask(true);
        mPresenter.requestRedPacketSendRecord(0, 20);
    }

    @Override
    public void updateRecordList(final RedPacketSendRecord data) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Stored before the fragment check, because startFragment builds the fragment from
                // this field.
                RedPacketSendRecordActivity.this.redPacketSendRecord = data;
                // The first reply builds the fragment from the whole record. Later replies pass
                // only totalAmount and records to the existing fragment.
                if (fragment == null) {
                    startFragment();
                } else {
                    fragment.updateDataSource(data.totalAmount, data.records);
                }

                RedPacketSendRecordActivity.this.showProgressMask(false);
            }
        });
    }

    @Override
    public void updateRecordFailed() {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RedPacketSendRecordActivity.this.showProgressMask(false);
                Toast.makeText(RedPacketSendRecordActivity.this, getString(R.string.red_packet_request_failed), Toast.LENGTH_SHORT).show();
                // Any failure closes the screen, including a failed request for a later page.
                finish();
            }
        });
    }

    public BasePresenter getPresenter() {
        return mPresenter;
    }

    private void startFragment() {
        fragment = RedPacketSendRecordFragment.newInstance(redPacketSendRecord);
        getSupportFragmentManager().beginTransaction().replace(R.id.red_packet_send_record_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onPageRequest(int start, int pageSize) {
        this.showProgressMask(true);
        mPresenter.requestRedPacketSendRecord(start, pageSize);
    }

}
