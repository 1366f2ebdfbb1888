/*
 * Sends one add-phrase call and reports the result through an Action<FavoritePhrase>. The
 * constructor fixes content, source and callback. add builds an AddRequest from them and hands it
 * to mMtopUtil, and the matching onEvent then converts the reply. A reply with data yields a new
 * phrase; a reply without data, or an ApiError, yields null.
 */
package com.milavan.wireless.im.gg.phrase.add;

import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class MtopPhraseAddRpc extends BaseMtopApi {
    private final String content;
    private final Action<FavoritePhrase> callback;
    private final String source;

    public MtopPhraseAddRpc(String content, Action<FavoritePhrase> callback, String source) {
        this.content = content;
        this.callback = callback;
        this.source = source;
    }

    public void add() {
        AddRequest addRequest = new AddRequest();
        addRequest.setContent(content);
        addRequest.setSource(source);
        mMtopUtil.sendRequest(addRequest, ECNMtopRequestType.API_MESSAGE_SERVICE.ordinal(), AddResponse.class);
    }

    public void onEvent(AddResponse response) {
        if (callback != null) {
            // A null response and a response without data both count as failure and give the
            // callback null instead of throwing.
            if (response != null && response.getData() != null) {
                AddResponseData data = response.getData();
                FavoritePhrase phrase = new FavoritePhrase();
                phrase.content = data.content;
                phrase.source = data.source;
                phrase.usualId = data.usualId;
                phrase.gmtCreate = data.gmt_create;
                phrase.gmtModified = data.gmt_modified;
                callback.done(phrase);
            } else {
                callback.done(null);
            }
        }
    }

    public void onEvent(ApiError errorEvent) {
        if (callback != null) {
            callback.done(null);
        }
        // Unregistering from mReplyBus after the callback stops later events from reaching this
        // object; cancel does the same without calling back.
        dispose();
    }

    public void cancel() {
        dispose();
    }

    private void dispose() {
        mReplyBus.unregister(this);
    }

    @Override
    protected int getRequestType() {
        return ECNMtopRequestType.API_MESSAGE_SERVICE.ordinal();
    }
}
