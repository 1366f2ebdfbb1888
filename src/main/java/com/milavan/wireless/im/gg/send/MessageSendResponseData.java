/*
 * Fields returned by a send: the echoed client key, the server message id, the session id and the
 * unread count.
 */
package com.milavan.wireless.im.gg.send;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MessageSendResponseData implements IMTOPDataObject {
    public String clientUniqueKey;
    public Long msgId;
    public Long sessionId;
    public Integer unReadCnt;
}
