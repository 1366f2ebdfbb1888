/*
 * Response envelope for the payment-result query. getData narrows the base type's result to
 * RedPacketCheckResultResponseData.
 */
package com.milavan.wireless.im.gg.packet.check;

import mtopsdk.mtop.domain.BaseOutDo;

public class RedPacketCheckResultResponse extends BaseOutDo {

    private RedPacketCheckResultResponseData data;

    @Override
    public RedPacketCheckResultResponseData getData() {
        return data;
    }

    public void setData(RedPacketCheckResultResponseData data) {
        this.data = data;
    }
}
