/*
 * Request object for the red packet payment-result query, filled by
 * MtopRedPacketCheckSendResultAPI and read through these getters. The first four fields name the
 * remote API, its version and two request flags. senderId and clusterId carry the query and
 * default to 0L.
 */
package com.milavan.wireless.im.gg.packet.check;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop.milavan.nbmarketcenter.redpacket.payResult.query
 */
public class RedPacketCheckResultRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.nbmarketcenter.redpacket.payResult.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * MtopRedPacketCheckSendResultAPI never sets senderId, so that caller always sends 0.
     */
    private long senderId = 0L;
    private long clusterId = 0L;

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

    public long getClusterId() {
        return clusterId;
    }

    public void setClusterId(long clusterId) {
        this.clusterId = clusterId;
    }
}
