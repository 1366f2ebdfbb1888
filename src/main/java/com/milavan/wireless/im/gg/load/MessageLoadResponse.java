/*
 * Response envelope for the message-load call. getData narrows the base type's result to
 * MessageLoadResponseData.
 */
package com.milavan.wireless.im.gg.load;

import mtopsdk.mtop.domain.BaseOutDo;

public class MessageLoadResponse extends BaseOutDo{

    private MessageLoadResponseData data;

    @Override
    public MessageLoadResponseData getData() {
        return data;
    }

    public void setData(MessageLoadResponseData data) {
        this.data = data;
    }
}
