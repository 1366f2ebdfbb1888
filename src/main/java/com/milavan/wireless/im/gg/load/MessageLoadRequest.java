/*
 * Request object for the message-load remote call: MtopMessageLoadRPC fills it and hands it to the
 * request utility, which reads it through these getters. The first four fields name the remote
 * API, its version and two request flags. The long fields carry the query, and each defaults to 0
 * until a setter replaces it.
 */
package com.milavan.wireless.im.gg.load;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MessageLoadRequest implements IMTOPDataObject{
    private String API_NAME = "mtop.nbfriend.im.message.load";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * MtopMessageLoadRPC.load fills startIndex, count and sessionId. Nothing shown sets
     * receiverId, so it stays 0.
     */
    private long startIndex = 0;
    private long receiverId = 0;
    private long count = 0;
    private long sessionId = 0;

    public MessageLoadRequest(){}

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

    public long getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
}
