/*
 * Fields of the template list call: API name and version, flags for encrypted code and session,
 * and the namespace and logistic status filters, each behind a getter and setter.
 */
package com.milavan.wireless.im.gg.label;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TemplateListRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.nbfriend.im.template.list";
    private String VERSION = "1.0";
    /**
     * Unlike the conversation read request, this call defaults both the encrypted-code and session
     * flags to false.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Both filters start null. TemplateListAPI.queryTemplateList sets them straight from the
     * caller's arguments, with no empty check.
     */
    private String namespace = null;
    private String logisticStatus = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getLogisticStatus() {
        return logisticStatus;
    }

    public void setLogisticStatus(String logisticStatus) {
        this.logisticStatus = logisticStatus;
    }
}
