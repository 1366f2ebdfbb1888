/*
 * Deletes one saved phrase and reports success as a Boolean. delete sends a DelRequest carrying
 * the model's usualId. The callback then gets true only when the reply holds data whose result is
 * true, and false on any ApiError, after which this object unregisters from mReplyBus.
 */
package com.milavan.wireless.im.gg.phrase.remove;

import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class MtopPhraseDeleteRPC extends BaseMtopApi {
    private final FavoritePhrase model;
    private final Action<Boolean> callback;

    public MtopPhraseDeleteRPC(FavoritePhrase model, Action<Boolean> callback) {
        this.model = model;
        this.callback = callback;
    }

    public void delete() {
        DelRequest delRequest = new DelRequest();
        delRequest.setUsualId(model.usualId);
        mMtopUtil.sendRequest(delRequest, ECNMtopRequestType.API_MESSAGE_SERVICE.ordinal(), DelResponse.class);
    }

    @Override
    protected int getRequestType() {
        return ECNMtopRequestType.API_MESSAGE_SERVICE.ordinal();
    }

    public void onEvent(DelResponse response) {
        if (callback != null) {
            // A null response, null data and a result of false all become false, so the caller
            // cannot tell these cases apart.
            callback.done(response != null && response.getData() != null && response.getData().result);
        }
    }

    public void onEvent(ApiError apiError) {
        if (callback != null) {
            callback.done(false);
        }
        dispose();
    }

    public void cancel() {
        dispose();
    }

    private void dispose() {
        mReplyBus.unregister(this);
    }
}
