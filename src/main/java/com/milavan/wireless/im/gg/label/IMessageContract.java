/*
 * Pairs the view and presenter interfaces for the message screen. The presenter starts template
 * list and red packet detail queries, and the view receives their results for rendering.
 */
package com.milavan.wireless.im.gg.label;

import com.milavan.wireless.im.ui.packet.detail.RedPacketSendDetail;

public class IMessageContract {
    public interface View {
        void renderLabelView(TemplateListResponseData data);
        void showRedPacketSendDetail(RedPacketSendDetail redPacketSendDetail);
    }

    public interface Presenter {
        void queryTemplateList(String namespace, String logisticStatus);
        void requestRedPacketSendDetail(Long clusterId);
    }
}
