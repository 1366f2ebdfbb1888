/*
 * Singleton that sends the template list query through the inherited mMtopUtil. It turns the
 * replies into TemplateListEvent posts on the inherited event bus. A success carries the response
 * data and a failure carries none.
 */
package com.milavan.wireless.im.gg.label;

import com.milavan.wireless.mvp.model.impl.mtop.common.ECNMtopRequestType;

import unnamed.ApiError;
import unnamed.BaseMtopApi;

public class TemplateListAPI extends BaseMtopApi {

    private static TemplateListAPI mInstance = null;

    private TemplateListAPI() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized TemplateListAPI getInstance() {
        if (mInstance == null) {
            mInstance = new TemplateListAPI();
        }

        return mInstance;
    }

    public void queryTemplateList(String namespace, String logisticStatus) {
        TemplateListRequest templateListRequest = new TemplateListRequest();
        templateListRequest.setNamespace(namespace);
        templateListRequest.setLogisticStatus(logisticStatus);
        mMtopUtil.sendRequest(templateListRequest, getRequestType(), TemplateListResponse.class);
    }

    /**
     * Always posts a success event. Its data is whatever the response holds, which may be null.
     */
    public void onEvent(TemplateListResponse response) {
        TemplateListEvent event = new TemplateListEvent(true);
        event.data = response.getData();
        mEventBus.post(event);
    }

    public void onEvent(ApiError errorEvent) {
        // Only errors tagged with this API's request type become failure events. All others are
        // ignored.
        if (errorEvent.getRequestType() == getRequestType()) {
            mEventBus.post(new TemplateListEvent(false));
        }
    }

    protected int getRequestType() {
        return ECNMtopRequestType.API_IM_TEMPLATE_LIST_API.ordinal();
    }
}
