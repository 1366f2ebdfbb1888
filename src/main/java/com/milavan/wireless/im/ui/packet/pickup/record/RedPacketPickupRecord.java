/*
 * Holds one page of received red packet records with its summary (whether it is the last page, the
 * total amount, the received count and an avatar URL) as a Parcelable. The boolean end travels as
 * one byte, 1 for true and 0 for false, and the reading side compares that byte with 1. The fields
 * are read back in the order writeToParcel writes them, ending with the record list.
 */
package com.milavan.wireless.im.ui.packet.pickup.record;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RedPacketPickupRecord implements Parcelable {

    public boolean end;

    public String totalAmount;

    public int receivedCount;

    public String avatarUrl;

    /**
     * The adapter keeps the first bound page's list as its live list and appends each later page's
     * records to it.
     */
    public ArrayList<RedPacketPickupRecordItem> records;

    public RedPacketPickupRecord(){

    }

    public RedPacketPickupRecord(Parcel in) {
        end = in.readByte() == 1;
        totalAmount = in.readString();
        receivedCount = in.readInt();
        avatarUrl = in.readString();
        records = new ArrayList<>();
        in.readList(records, RedPacketPickupRecord.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (end ? 1 : 0));
        dest.writeString(totalAmount);
        dest.writeInt(receivedCount);
        dest.writeString(avatarUrl);
        dest.writeList(records);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPacketPickupRecord> CREATOR = new Creator<RedPacketPickupRecord>() {
        @Override
        public RedPacketPickupRecord createFromParcel(Parcel in) {
            return new RedPacketPickupRecord(in);
        }

        @Override
        public RedPacketPickupRecord[] newArray(int size) {
            return new RedPacketPickupRecord[size];
        }
    };
}
