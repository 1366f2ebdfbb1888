/*
 * Bridges the message view and two singleton APIs. The query methods forward straight to
 * TemplateListAPI or MtopRedPacketSendDetailAPI and return nothing. Results arrive later through
 * the onEvent handlers, which pass successful, non-null data to the bound view. bindView must be
 * called before results come in, or they are dropped.
 */
package com.milavan.wireless.im.gg.label;

import com.milavan.wireless.im.gg.packet.detail.MtopRedPacketSendDetailAPI;
import com.milavan.wireless.im.gg.packet.detail.RedPacketSendDetailEvent;

import unnamed.BasePresenter;

public class MessagePresenter extends BasePresenter implements IMessageContract.Presenter {

    private static final String TAG = MessagePresenter.class.getSimpleName();
    private IMessageContract.View mView;

    private TemplateListAPI templateListAPI = null;

    private MtopRedPacketSendDetailAPI redPacketSendDetailAPI;

    public MessagePresenter() {
        templateListAPI = TemplateListAPI.getInstance();
        redPacketSendDetailAPI = MtopRedPacketSendDetailAPI.getInstance();
    }

    /**
     * Replaces any view bound earlier. Passing null makes the handlers skip rendering.
     */
    public void bindView(IMessageContract.View view) {
        mView = view;
    }

    @Override
    public void queryTemplateList(String namespace, String logisticStatus) {
        templateListAPI.queryTemplateList(namespace, logisticStatus);
    }

    @Override
    public void requestRedPacketSendDetail(Long clusterId) {
        redPacketSendDetailAPI.queryRedPacketSendDetail(clusterId);
    }

    /**
     * A failed event, null data or no bound view is ignored, so the view is never told about an
     * error.
     */
    public void onEvent(TemplateListEvent event) {
        if (null != event && event.isSuccess()) {
            if (event.data != null && mView != null) {
                mView.renderLabelView(event.data);
            }
        }
    }

    /**
     * Same rule as the template handler: only a successful event with non-null data reaches a
     * bound view.
     */
    public void onEvent(RedPacketSendDetailEvent event) {
        if (null != event && event.isSuccess()) {
            if (event.data != null && mView != null) {
                mView.showRedPacketSendDetail(event.data);
            }
        }
    }
}
