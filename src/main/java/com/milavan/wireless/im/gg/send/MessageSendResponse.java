/*
 * Typed MTOP response for the send call; getData narrows the data to MessageSendResponseData.
 */
package com.milavan.wireless.im.gg.send;

import mtopsdk.mtop.domain.BaseOutDo;

public class MessageSendResponse extends BaseOutDo {
    private MessageSendResponseData data;

    @Override
    public MessageSendResponseData getData() {
        return data;
    }

    public void setData(MessageSendResponseData data) {
        this.data = data;
    }
}
