/*
 * Typed response for the delete call; getData gives the DelResponseData whose result flag
 * MtopPhraseDeleteRPC reports.
 */
package com.milavan.wireless.im.gg.phrase.remove;

import mtopsdk.mtop.domain.BaseOutDo;

public class DelResponse extends BaseOutDo {
    private DelResponseData data;

    @Override
    public DelResponseData getData() {
        return data;
    }

    public void setData(DelResponseData data) {
        this.data = data;
    }
}
