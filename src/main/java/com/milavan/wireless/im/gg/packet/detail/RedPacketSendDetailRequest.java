/*
 * Request body for the send-detail mtop call. It holds the endpoint name and version, the ecode
 * and session flags, and the ids sent to the server.
 */
package com.milavan.wireless.im.gg.packet.detail;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RedPacketSendDetailRequest implements IMTOPDataObject {
  /**
   * The API name and version select the server endpoint; both default here and can be changed
   * through the setters.
   */
  private String API_NAME = "mtop.milavan.nbmarketcenter.redpacket.send.cluster.detail";
  private String VERSION = "1.0";
  private boolean NEED_ECODE = true;
  private boolean NEED_SESSION = true;

  /**
   * The detail API sets only clusterId, so senderId goes out as 0; clusterId carries the cluster
   * being queried.
   */
  private long senderId = 0;
  private long clusterId = 0;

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
