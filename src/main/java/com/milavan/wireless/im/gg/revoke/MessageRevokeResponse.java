/*
 * Typed response for the withdraw call; getData gives the result flag and message id that
 * MtopMessageRevokeRPC passes to its listener.
 */
package com.milavan.wireless.im.gg.revoke;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * desc:撤销消息的响应DO
 */
public class MessageRevokeResponse extends BaseOutDo {
    private MessageRevokeResponseData data;

    @Override
    public MessageRevokeResponseData getData() {
        return data;
    }

    public void setData(MessageRevokeResponseData data) {
        this.data = data;
    }

}
