/*
 * Holds one receiver entry of a sent red packet (id, photo URL, name and status text) as a
 * Parcelable, so that a list of them can travel inside RedPacketSendDetail. The Parcel constructor
 * reads in the same order that writeToParcel writes: id, photo, name, status. Changing one order
 * without the other shifts every later field.
 */
package com.milavan.wireless.im.ui.packet.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketSendDetailItem implements Parcelable {

    public String receiverPhoto;

    public Long receiverId;

    public String receiverName;

    public String status;

    public RedPacketSendDetailItem(){

    }

    public RedPacketSendDetailItem(Parcel in) {
        receiverId = in.readLong();
        receiverPhoto = in.readString();
        receiverName = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(receiverId);
        dest.writeString(receiverPhoto);
        dest.writeString(receiverName);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPacketSendDetailItem> CREATOR = new Creator<RedPacketSendDetailItem>() {
        @Override
        public RedPacketSendDetailItem createFromParcel(Parcel in) {
            return new RedPacketSendDetailItem(in);
        }

        @Override
        public RedPacketSendDetailItem[] newArray(int size) {
            return new RedPacketSendDetailItem[size];
        }
    };
}
