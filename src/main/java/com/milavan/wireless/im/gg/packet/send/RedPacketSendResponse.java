/*
 * Typed response for the creation call; getData returns the typed payload whose null check decides
 * whether MtopRedPacketSendAPI posts a success or a failure event.
 */
package com.milavan.wireless.im.gg.packet.send;

import mtopsdk.mtop.domain.BaseOutDo;

public class RedPacketSendResponse extends BaseOutDo {
    public String msgCode;
    public String msgInfo;

    private RedPacketSendResponseData data;

    @Override
    public RedPacketSendResponseData getData() {
        return data;
    }

    public void setData(RedPacketSendResponseData data) {
        this.data = data;
    }
}
