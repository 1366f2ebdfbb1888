/*
 * Parcelable holder for one page of sent-record data: an end flag, a total amount string and a
 * list of record items. writeToParcel and the Parcel constructor handle the fields in the same
 * order, so an instance can travel as a Bundle argument and be rebuilt.
 */
package com.milavan.wireless.im.ui.packet.record;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RedPacketSendRecord implements Parcelable {

    public boolean end;
    public String totalAmount;
    public ArrayList<RedPacketSendRecordItem> records;

    public RedPacketSendRecord(){}

    public RedPacketSendRecord(Parcel in) {
        // The flag is stored as one byte, 1 for true and 0 for false, matching writeToParcel.
        end = in.readByte() == 1;
        totalAmount = in.readString();
        // A new list is created here because readList adds into an existing list rather than
        // returning one.
        records = new ArrayList<RedPacketSendRecordItem>();
        in.readList(records, RedPacketSendRecord.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: flag byte, then total, then list.
        dest.writeByte((byte) (end ? 1 : 0));
        dest.writeString(totalAmount);
        dest.writeList(records);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPacketSendRecord> CREATOR = new Creator<RedPacketSendRecord>() {
        @Override
        public RedPacketSendRecord createFromParcel(Parcel in) {
            return new RedPacketSendRecord(in);
        }

        @Override
        public RedPacketSendRecord[] newArray(int size) {
            return new RedPacketSendRecord[size];
        }
    };
}
