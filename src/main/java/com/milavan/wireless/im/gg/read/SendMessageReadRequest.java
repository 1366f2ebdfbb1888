/*
 * Request for the mark-read call: API name and version, two flags that start true, the session id
 * and the message ids as one string. MtopMessageReadRPC sets sessionId and msgIds, passing msgIds
 * already encoded in a form such as "[101,102]".
 */
package com.milavan.wireless.im.gg.read;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SendMessageReadRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.nbfriend.gmessageservice.sendmessageread";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Null until setMsgIds is called; the caller must supply the bracketed, comma-joined text, not
     * a list.
     */
    private String msgIds = null;
    private long sessionId = 0L;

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

    public String getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(String msgIds) {
        this.msgIds = msgIds;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
}
