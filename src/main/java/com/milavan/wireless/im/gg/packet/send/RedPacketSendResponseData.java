/*
 * Payload of a created packet. The send flow reads only orderInfo, which goes to the payment step,
 * and clusterId, which keys the payment-status polling. Every field is boxed and may be null.
 */
package com.milavan.wireless.im.gg.packet.send;

import java.math.BigDecimal;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RedPacketSendResponseData implements IMTOPDataObject {
    public Long senderId;
    public Integer size;
    public String memo;
    public Integer status;
    public Integer alipayStatus;
    public List<Long> receiverList;
    public Integer receivedCount;
    public Long clusterId;
    public Integer version;
    public BigDecimal amount;
    public Integer type;
    public String orderInfo;

}
