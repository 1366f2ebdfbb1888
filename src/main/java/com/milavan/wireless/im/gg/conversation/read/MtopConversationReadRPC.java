/*
 * Sends the conversation read call over mtop. read builds a ConversationReadRequest and hands it
 * to the inherited mMtopUtil, tagged with this API's request type. The reply comes back as an
 * event to one of the onEvent handlers. Each handler logs the outcome and then unregisters this
 * object from its inherited reply bus.
 */
package com.milavan.wireless.im.gg.conversation.read;

import android.text.TextUtils;
import android.util.Log;

import com.milavan.wireless.im.conversation.rpc.ConversationReadRPC;
import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class MtopConversationReadRPC extends BaseMtopApi implements ConversationReadRPC {

    private static final String TAG = MtopConversationReadRPC.class.getSimpleName();

    @Override
    public void read(String conversationId, long userId) {
        // A null or empty id returns without building or sending anything.
        if (!TextUtils.isEmpty(conversationId)) {
            ConversationReadRequest request = new ConversationReadRequest();
            request.setConversationId(conversationId);
            mMtopUtil.sendRequest(request, getRequestType(), ConversationReadResponse.class);
        }
    }

    public void onEvent(ConversationReadResponse readResponse) {
        Log.i(TAG, "Succeeded to mark conversation as read");

        // Unregistering after either outcome means this instance gets no further events unless it
        // is registered again.
        dispose();
    }

    public void onEvent(ApiError errorEvent) {
        Log.e(TAG, "Failed to mark conversation as read");

        dispose();
    }

    private void dispose() {
        mReplyBus.unregister(this);
    }

    /**
     * The request tag is the enum ordinal, so reordering ECNMtopRequestType changes the value sent
     * with requests.
     */
    protected int getRequestType() {
        return ECNMtopRequestType.API_CONVERSATION_READ.ordinal();
    }

}
