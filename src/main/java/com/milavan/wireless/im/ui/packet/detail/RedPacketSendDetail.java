/*
 * Carries one sent red packet, with its sender id, memo, amount and receiver entries, as a
 * Parcelable so it can be passed around, for example inside a Fragment's arguments Bundle. The
 * Parcel constructor reads the fields in the same order that writeToParcel writes them: sender id,
 * memo, amount, then the list.
 */
package com.milavan.wireless.im.ui.packet.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RedPacketSendDetail implements Parcelable {

    public Long senderId;

    public String memo;

    public String amount;

    public ArrayList<RedPacketSendDetailItem> list;

    public RedPacketSendDetail(){

    }

    public RedPacketSendDetail(Parcel in) {
        senderId = in.readLong();
        memo = in.readString();
        amount = in.readString();
        list = new ArrayList<>();
        // readList fills the new list from the Parcel, and the given class loader is used to
        // rebuild the Parcelable entries of this package, such as RedPacketSendDetailItem, through
        // their CREATOR.
        in.readList(list, RedPacketSendDetail.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(senderId);
        dest.writeString(memo);
        dest.writeString(amount);
        dest.writeList(list);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPacketSendDetail> CREATOR = new Creator<RedPacketSendDetail>() {
        @Override
        public RedPacketSendDetail createFromParcel(Parcel in) {
            return new RedPacketSendDetail(in);
        }

        @Override
        public RedPacketSendDetail[] newArray(int size) {
            return new RedPacketSendDetail[size];
        }
    };
}
