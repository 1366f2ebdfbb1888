/*
 * Parameter object for the creation call. It holds the API name, version and two NEED flags, both
 * true, next to the payload fields. MtopRedPacketSendAPI.createRedPacket fills type, amount, size,
 * receiverIdList, memo and sessionId. senderId is never set on that path, so it keeps its default
 * of 0.
 */
package com.milavan.wireless.im.gg.packet.send;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RedPacketSendRequest implements IMTOPDataObject {
    /**
     * Name and version of the call; the setters allow both to be changed per instance, but the
     * send path leaves the defaults.
     */
    private String API_NAME = "mtop.milavan.nbmarketcenter.redpacket.create";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Starts at 0 and stays there unless setSenderId is called.
     */
    private long senderId = 0;
    private String amount = null;
    /**
     * The only boxed payload field, so it can be null. The activity always passes a value, which
     * is 0 when no session was found.
     */
    private Long sessionId;
    private long size = 0;
    private String receiverIdList = null;
    private String memo = null;
    /**
     * type and size arrive as int and widen to long in their setters.
     */
    private long type = 0;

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

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getAmount() {
        return amount;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getReceiverIdList() {
        return receiverIdList;
    }

    public void setReceiverIdList(String receiverIdList) {
        this.receiverIdList = receiverIdList;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
