/*
 * Request body for the paged send-record mtop call. It holds the endpoint name and version, the
 * ecode and session flags, and the paging values.
 */
package com.milavan.wireless.im.gg.packet.record;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RedPacketSendRecordRequest implements IMTOPDataObject {
  /**
   * The endpoint name and version default here and select the server API; the setters can change
   * them.
   */
  private String API_NAME = "mtop.milavan.nbmarketcenter.redpacket.send.record.page";
  private String VERSION = "1.0";
  private boolean NEED_ECODE = true;
  private boolean NEED_SESSION = true;

  /**
   * The record API sets only startIndex and pageSize, so senderId always goes out as 0.
   */
  private long senderId = 0;
  private long startIndex = 0;
  /**
   * Stays 0 until the API sets it; the activity asks for 20 records per page on its first request.
   */
  private long pageSize = 0;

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

  public long getStartIndex() {
    return startIndex;
  }

  public void setStartIndex(long startIndex) {
    this.startIndex = startIndex;
  }

  public long getPageSize() {
    return pageSize;
  }

  public void setPageSize(long pageSize) {
    this.pageSize = pageSize;
  }
}
