/*
 * Request for withdrawing one message: API name and version, two flags that start true, and the
 * message and session ids. MtopMessageRevokeRPC.revoke copies both ids from the Message being
 * withdrawn; left unset they stay 0.
 */
package com.milavan.wireless.im.gg.revoke;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * desc:撤销消息的请求DO
 */
public class MessageRevokeRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.nbfriend.im.message.withdraw";

    private String VERSION = "1.0";

    /**
     * Both flags start true and the revoke path never changes them.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    //消息ID
    private long msgId = 0;
    /**
     * Sent together with msgId, so a withdraw names both the session and the message within it.
     */
    private long sessionId = 0;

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

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
}
