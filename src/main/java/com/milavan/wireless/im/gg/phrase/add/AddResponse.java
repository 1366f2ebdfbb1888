/*
 * Typed response for the add call; getData returns the AddResponseData that MtopPhraseAddRpc turns
 * into a FavoritePhrase.
 */
package com.milavan.wireless.im.gg.phrase.add;

import mtopsdk.mtop.domain.BaseOutDo;

public class AddResponse extends BaseOutDo {
    private AddResponseData data;

    @Override
    public AddResponseData getData() {
        return data;
    }

    public void setData(AddResponseData data) {
        this.data = data;
    }

}
