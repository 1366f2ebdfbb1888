/*
 * Plain data holder for one chat message as the message-load API returns it;
 * MessageLoadResponseData copies its fields into a Message one by one.
 */
package com.milavan.wireless.im.gg.load;

import java.util.Date;

public class MessageDto {
    public boolean cancel;
    public boolean deleted;
    public Date gmtCreate;
    public String msgContent;
    public String msgExtContent;
    public long msgId;
    public boolean msgSender;
    public int msgStatus;
    public String msgType;
    public String msgUniqueKey;
    public boolean read;
    public long senderId;
    public long sessionId;
    public long userId;
}
