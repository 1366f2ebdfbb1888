/*
 * Parameter object for the send-message MTOP call, filled from a Message by
 * MtopMessageSendRPC.send. The upper-case fields carry the API name, the version, and the ecode
 * and session flags. The lower-case fields are the business parameters.
 */
package com.milavan.wireless.im.gg.send;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MessageSendRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.nbfriend.gmessageservice.sendmsg";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * MtopMessageSendRPC.send never sets this, so it goes out as null from there.
     */
    private String ext = null;
    /**
     * receiverId and sessId stay 0 when unset.
     */
    private long receiverId = 0;
    /**
     * Taken from Message.getLocalUniqueKey; the response echoes a clientUniqueKey that replaces
     * the message's key.
     */
    private String clientUniqueKey = null;
    /**
     * Holds the MessageType's text, not the enum itself.
     */
    private String type = null;
    private String content = null;
    private long sessId = 0;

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

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public String getClientUniqueKey() {
        return clientUniqueKey;
    }

    public void setClientUniqueKey(String clientUniqueKey) {
        this.clientUniqueKey = clientUniqueKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSessId() {
        return sessId;
    }

    public void setSessId(long sessId) {
        this.sessId = sessId;
    }
}
