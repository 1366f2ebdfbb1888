/*
 * Data returned by the payment-result query. Its boxed fields are null when the reply leaves them
 * out.
 */
package com.milavan.wireless.im.gg.packet.check;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RedPacketCheckResultResponseData implements IMTOPDataObject {
        public Long clusterId;
        public Long senderId;
        public Integer status;
}
