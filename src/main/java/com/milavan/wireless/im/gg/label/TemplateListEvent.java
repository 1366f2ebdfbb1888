/*
 * Result event for the template list query. TemplateListAPI fills data only on success.
 */
package com.milavan.wireless.im.gg.label;

import unnamed.ApiResultEvent;

public class TemplateListEvent extends ApiResultEvent {
    public TemplateListResponseData data;

    public TemplateListEvent(boolean isSuccess) {
        super(isSuccess);
    }
}
