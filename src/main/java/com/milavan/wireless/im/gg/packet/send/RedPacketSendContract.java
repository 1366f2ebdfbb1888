/*
 * Declares both halves of the send flow: the view starts payment, reports failure and finishes
 * with a paid cluster id, while the presenter creates packets and checks payment.
 */
package com.milavan.wireless.im.gg.packet.send;

public class RedPacketSendContract {
    public interface View {
        void pay(final Long clusterId, final String orderInfo);

        void createRedPacketFailed(String error);

        void sendRedPacket(Long clusterId);
    }

    public interface Presenter {
        void createRedPacket(int type, String amount, int size, Long sessionId, String receiverIdList, String memo);

        void checkPaymentStatus(Long clusterId);
    }
}
