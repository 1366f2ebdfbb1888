/*
 * Response wrapper for the conversation read call. getData narrows the base return type to
 * ConversationReadResponseData.
 */
package com.milavan.wireless.im.gg.conversation.read;

import mtopsdk.mtop.domain.BaseOutDo;

public class ConversationReadResponse extends BaseOutDo {

    private ConversationReadResponseData data;

    @Override
    public ConversationReadResponseData getData() {
        return data;
    }

    public void setData(ConversationReadResponseData data) {
        this.data = data;
    }

}
