/*
 * Drives the send flow: create the packet, hand the order to the view for payment, then poll until
 * payment is confirmed. Creation results arrive as RedPacketSendEvent and lead to view.pay.
 * checkPaymentStatus then starts a loop in which each RedPacketCheckSendResultEvent either sends
 * another query, fails, or calls view.sendRedPacket. mClusterId and mLoop hold the state of that
 * loop between events.
 */
package com.milavan.wireless.im.gg.packet.send;

import android.text.TextUtils;
import android.util.Log;

import com.milavan.wireless.im.gg.packet.check.MtopRedPacketCheckSendResultAPI;
import com.milavan.wireless.im.gg.packet.check.RedPacketCheckResultResponseData;
import com.milavan.wireless.im.gg.packet.check.RedPacketCheckSendResultEvent;

import unnamed.BasePresenter;

public class RedPacketSendPresenter extends BasePresenter implements RedPacketSendContract.Presenter {
    private static final String TAG = RedPacketSendPresenter.class.getSimpleName();

    private RedPacketSendContract.View mView;
    private MtopRedPacketSendAPI mtopRedPacketSendAPI;
    private MtopRedPacketCheckSendResultAPI mtopRedPacketCheckSendResultAPI;
    private Long mClusterId;
    private int mLoop;

    public RedPacketSendPresenter() {
        mtopRedPacketSendAPI = MtopRedPacketSendAPI.getInstance();
        mtopRedPacketCheckSendResultAPI = MtopRedPacketCheckSendResultAPI.getInstance();
    }

    public void bindView(RedPacketSendContract.View view) {
        mView = view;
    }

    @Override
    public void createRedPacket(int type, String amount, int size, Long sessionId, String receiverIdList, String memo) {
        mtopRedPacketSendAPI.createRedPacket(type, amount, size, sessionId, receiverIdList, memo);
    }

    @Override
    public void checkPaymentStatus(Long clusterId) {
        // Resets the retry count so that each payment starts with a fresh budget of retries.
        mLoop = 0;
        mClusterId = clusterId;
        mtopRedPacketCheckSendResultAPI.checkPaymentResult(clusterId);
    }

    /**
     * A success with an empty orderInfo does nothing: there is no payment and no failure. A failed
     * event, or one without data, reports failure with an empty message.
     */
    public void onEvent(RedPacketSendEvent event) {
        if (event != null && event.isSuccess() && event.data != null && mView != null) {
            RedPacketSendResponseData data = event.data;

            if (!TextUtils.isEmpty(data.orderInfo)) {
                mView.pay(data.clusterId, data.orderInfo);
            }
        } else if (mView != null) {
            mView.createRedPacketFailed("");
        }
    }

    public void onEvent(RedPacketCheckSendResultEvent event) {
        if (event != null && event.isSuccess() && event.data != null && mView != null) {
            RedPacketCheckResultResponseData data = event.data;

            //状态仍为0时每300毫秒重新查询，重试次数用完则当作支付失败
            if ((data.status == null || data.status == 0) && mClusterId >= 0) {
                // Trace: the first query runs with mLoop 0. Each pending answer sleeps and
                // increments, so queries 2 through 7 run with mLoop 1 through 6, and the seventh
                // pending answer fails. That makes seven queries and about 1.8 s of sleep in
                // total.
                if (mLoop >= 6) {
                    mLoop = 0;
                    mClusterId = 0L;
                    mView.createRedPacketFailed("");
                } else {
                    try {
                        // Sleeps on whatever thread delivers this event before sending the next
                        // query.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Log.w(TAG, e.getMessage());
                    }
                    mLoop++;
                    mtopRedPacketCheckSendResultAPI.checkPaymentResult(mClusterId);
                }
            } else {
                //状态为1时发送红包
                if (data.status != null && data.status == 1 && mClusterId.equals(data.clusterId)) {
                    mLoop = 0;
                    mView.sendRedPacket(mClusterId);
                } else if (data.status == null || data.status != 1) {
                    // Any other status (payment failed or closed) ends the loop as a failure.
                    mLoop = 0;
                    mClusterId = 0L;
                    mView.createRedPacketFailed("");
                }
            }
        } else if (mView != null) {
            // A failed check clears the loop state before reporting, just like running out of
            // retries.
            mLoop = 0;
            mClusterId = 0L;
            mView.createRedPacketFailed("");
        }
    }

}
