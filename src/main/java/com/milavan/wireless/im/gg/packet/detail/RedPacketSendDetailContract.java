/*
 * Empty view contract for the detail screen, declaring no methods.
 */
package com.milavan.wireless.im.gg.packet.detail;

public class RedPacketSendDetailContract {

    public interface View {}

}
