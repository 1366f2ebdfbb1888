/*
 * Response wrapper for the template list call, narrowing getData to TemplateListResponseData.
 * TemplateListAPI copies that data into its event.
 */
package com.milavan.wireless.im.gg.label;

import mtopsdk.mtop.domain.BaseOutDo;

public class TemplateListResponse extends BaseOutDo {

    private TemplateListResponseData data;

    @Override
    public TemplateListResponseData getData() {
        return data;
    }

    public void setData(TemplateListResponseData data) {
        this.data = data;
    }

}
