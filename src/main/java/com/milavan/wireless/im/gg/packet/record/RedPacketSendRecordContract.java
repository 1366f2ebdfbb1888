/*
 * Pairs the record screen's view callbacks with the presenter's single request method. The
 * activity implements View, and RedPacketSendRecordPresenter implements Presenter.
 */
package com.milavan.wireless.im.gg.packet.record;

import com.milavan.wireless.im.ui.packet.record.RedPacketSendRecord;

public class RedPacketSendRecordContract {
    public interface View {
        void updateRecordList(RedPacketSendRecord data);
        void updateRecordFailed();
    }

    public interface Presenter {
        void requestRedPacketSendRecord(int start, int pageSize);
    }
}
