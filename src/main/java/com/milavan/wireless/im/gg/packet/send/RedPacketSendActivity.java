/*
 * Screen where the user fills in a red packet and pays for it, then hands the paid cluster id back
 * to its caller. Recipients, session id and the prefilled amount and memo come from intent extras,
 * or else from the data URI's query parameters. The fragment calls createRedPacket. The presenter
 * answers through pay, createRedPacketFailed and sendRedPacket, and this class moves that work
 * between background and UI threads with ThreadHelper. A completed flow sets result code 1001 with
 * the cluster id and memo, then finishes.
 */
package com.milavan.wireless.im.gg.packet.send;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.milavan.wireless.im.gg.MessageActivity;
import com.milavan.wireless.im.gg.R;
import com.milavan.wireless.im.gg.packet.record.RedPacketSendRecordActivity;
import com.milavan.wireless.im.ui.packet.RedPacketSendFragment;
import com.milavan.wireless.mvp.activities.base.BaseFragmentActivity;
import com.milavan.wireless.uikit.view.component.TitleBarView;

import java.util.Map;

import unnamed.BasePresenter;
import unnamed.ThreadHelper;

public class RedPacketSendActivity extends BaseFragmentActivity implements RedPacketSendContract.View, RedPacketSendFragment.IRedPacketBehaviour {
    private static final String TAG = RedPacketSendActivity.class.getSimpleName();

    private RedPacketSendPresenter mPresenter;
    private RedPacketSendFragment fragment;

    /**
     * Filled by initData and read on a background thread when the packet is created; 0 means no
     * session.
     */
    private Long mSessionId;
    private String mReceiverIdList;
    private String mAmount;
    private String mComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_send);

        initData();
        initView();
        // The presenter is created and bound before the fragment is added, so createRedPacket,
        // which the fragment calls, finds mPresenter set.
        mPresenter = new RedPacketSendPresenter();
        mPresenter.bindView(this);

        startFragment(mAmount, mComments);
    }

    /**
     * Each value prefers the intent extra and falls back to the query parameter of the same name
     * only when the extra is empty. Example: no extras and a data URI ending in
     * ?red_packet_amount=5 give mAmount "5".
     */
    private void initData() {
        if (getIntent() != null) {
            Uri data = getIntent().getData();

            mAmount = getIntent().getStringExtra("red_packet_amount");
            if (TextUtils.isEmpty(mAmount) && data != null) {
                mAmount = data.getQueryParameter("red_packet_amount");
            }

            mComments = getIntent().getStringExtra("red_packet_comments");
            if (TextUtils.isEmpty(mComments) && data != null) {
                mComments = data.getQueryParameter("red_packet_comments");
            }

            mReceiverIdList = getIntent().getStringExtra("receiverIdList");
            if (TextUtils.isEmpty(mReceiverIdList) && data != null) {
                mReceiverIdList = data.getQueryParameter("receiverIdList");
            }

            // getLongExtra returns 0 when the extra is absent, which is what triggers the URI
            // fallback. A query value that cannot be parsed is logged and leaves 0.
            mSessionId = getIntent().getLongExtra("sessionId", 0);
            if (mSessionId == 0 && data != null) {
                String strId = data.getQueryParameter("sessionId");
                if (!TextUtils.isEmpty(strId)) {
                    try {
                        mSessionId = Long.parseLong(strId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //如果没有接收人或者会话id，finish
            if (TextUtils.isEmpty(mReceiverIdList) && (mSessionId == null || mSessionId == 0)) {
                // finish() only schedules closing, so onCreate still builds the view, the
                // presenter and the fragment after this.
                this.finish();
            }
        }
    }

    private void initView() {
        if (mSystemBarTintManager != null) {
            //设置statusbar颜色
            mSystemBarTintManager.setStatusBarTintResource(R.color.red_packet_primary_color);
        }

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id
                .red_packet_send_titleBarView);
        if (titleBarView != null) {
            titleBarView.updateTitle(getString(R.string.red_packet_thank));
            if (titleBarView.getTitleTV() instanceof TextView) {
                ((TextView) titleBarView.getTitleTV()).setTextColor(getResources().getColor(R.color.red_packet_title_color));
            }
            if (titleBarView.getBottomDivider() != null) {
                titleBarView.getBottomDivider().setBackgroundResource(R.color.red_packet_primary_color);
            }

            // This right-hand title-bar button opens RedPacketSendRecordActivity.
            Button recordBtn = new Button(this);
            recordBtn.setText(getString(R.string.red_packet_record));
            recordBtn.setTextColor(getResources().getColor(R.color.red_packet_right_color));
            recordBtn.setBackgroundColor(getResources().getColor(R.color.red_packet_primary_color));
            recordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RedPacketSendActivity.this, RedPacketSendRecordActivity.class);
                    RedPacketSendActivity.this.startActivity(intent);
                }
            });
            titleBarView.addRightButton(recordBtn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleBarView.setRightBtnMargin(0, 0, 20, 0);
        }
    }

    private void startFragment(String amount, String comments) {
        fragment = RedPacketSendFragment.newInstance(amount, comments);
        getSupportFragmentManager().beginTransaction().replace(R.id.red_packet_send_container, fragment).commit();
    }

    @Override
    public BasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void createRedPacket(final int type, final String amount, final int size, final String comments) {
        // Kept so that sendRedPacket returns the memo the user actually sent, which may differ
        // from the prefilled one.
        mComments = comments;

        // The request is issued off the UI thread; mSessionId and mReceiverIdList are read when
        // the Runnable runs.
        ThreadHelper.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "creating the red packet...");
                mPresenter.createRedPacket(type, amount, size, mSessionId, mReceiverIdList, comments);
            }
        });
    }

    @Override
    public void createRedPacketFailed(String error) {
        // The toast is posted to the UI thread; the error argument is not used.
        ThreadHelper.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //这里fail reason暂时为空string
                Toast.makeText(RedPacketSendActivity.this, getString(R.string.red_packet_send_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void pay(final Long clusterId, final String orderInfo) {
        ThreadHelper.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow returns, so the whole call runs in the
                // background.
                PayTask alipay = new PayTask(RedPacketSendActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // A null or empty map, a missing resultStatus, or any status other than "9000"
                // ends here without telling the user. Only "9000" starts the payment-status check
                // for clusterId.
                if (result != null && result.size() > 0) {
                    Log.i(TAG, result.toString());
                    String resultStatus = result.get("resultStatus");
                    if (TextUtils.isEmpty(resultStatus)) {
                        return;
                    }
                    if (resultStatus.equals("9000")) {
                        mPresenter.checkPaymentStatus(clusterId);
                    }
                }
            }
        });
    }

    @Override
    public void sendRedPacket(final Long clusterId) {
        // Ids of zero or below are ignored and the screen stays open.
        if (clusterId > 0) {
            ThreadHelper.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("clusterId", clusterId);
                    intent.putExtra("red_packet_comments", mComments);
                    // The caller gets result code 1001 with clusterId and the memo; finishing here
                    // ends the flow.
                    RedPacketSendActivity.this.setResult(MessageActivity.FEATURE_RESULT_CODE, intent);
                    RedPacketSendActivity.this.finish();
                }
            });
        }
    }
}
