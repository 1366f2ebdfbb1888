/*
 * Declares the two view calls through which record pages reach the screen: a full replace and an
 * appending update.
 */
package com.milavan.wireless.im.ui.packet.record;

import java.util.List;

public class RedPacketSendRecordContract {

    public interface View {
        void bindDataSource(String totalAmount, List<RedPacketSendRecordItem> dataSource);
        void updateDataSource(String totalAmount, List<RedPacketSendRecordItem> dataSource);

    }
}
