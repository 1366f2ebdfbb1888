/*
 * Parcelable record of one sent red packet: display strings for amount, date, status and title,
 * plus a clusterId. The adapter uses the clusterId to skip items it already holds when appending a
 * page. writeToParcel and the Parcel constructor read and write the fields in the same order, so
 * the two must change together.
 */
package com.milavan.wireless.im.ui.packet.record;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketSendRecordItem implements Parcelable {

    public String amount;
    public Long clusterId;
    public String dateDesc;
    public String status;
    public String title;

    public RedPacketSendRecordItem() {}

    /**
     * The sendDate argument is stored in dateDesc.
     */
    public RedPacketSendRecordItem(String amount, Long clusterId, String sendDate, String status, String title) {
        this.amount = amount;
        this.clusterId = clusterId;
        this.dateDesc = sendDate;
        this.status = status;
        this.title = title;
    }

    protected RedPacketSendRecordItem(Parcel in) {
        amount = in.readString();
        // The id is read as a primitive long and boxed, so it is never null after unparceling.
        clusterId = in.readLong();
        dateDesc = in.readString();
        status = in.readString();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        // clusterId must be non-null before parceling, because unboxing a null for writeLong
        // throws NullPointerException.
        dest.writeLong(clusterId);
        dest.writeString(dateDesc);
        dest.writeString(status);
        dest.writeString(title);
    }

    public static final Creator<RedPacketSendRecordItem> CREATOR = new Creator<RedPacketSendRecordItem>() {
        @Override
        public RedPacketSendRecordItem createFromParcel(Parcel in) {
            return new RedPacketSendRecordItem(in);
        }

        @Override
        public RedPacketSendRecordItem[] newArray(int size) {
            return new RedPacketSendRecordItem[size];
        }
    };
}
