/*
 * Holds the fields sent for the conversation read call: the API name and version, flags asking for
 * an encrypted code and a session, and the conversation id, each behind a plain getter and setter.
 */
package com.milavan.wireless.im.gg.conversation.read;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConversationReadRequest implements IMTOPDataObject {

    /**
     * Conversation read API name.
     */
    private String API_NAME = "mtop.nbfriend.im.conversation.read";

    /**
     * Request API version
     */
    private String VERSION = "1.0";

    /**
     * Is request need an encrypted code?
     */
    private boolean NEED_ECODE = true;

    /**
     * Is request need session?
     */
    private boolean NEED_SESSION = true;

    /**
     * Null until set. MtopConversationReadRPC.read sets it only when the id is non-empty, so a
     * request it sends always carries an id.
     */
    private String conversationId = null;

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

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

}
