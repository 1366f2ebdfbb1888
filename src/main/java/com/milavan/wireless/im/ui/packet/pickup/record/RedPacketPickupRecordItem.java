/*
 * Holds one received red packet record (amount, cluster id, send date, status and title) as a
 * Parcelable entry of RedPacketPickupRecord. The five-argument constructor sets every field at
 * once. The Parcel constructor reads in the order that writeToParcel writes: amount, cluster id,
 * date, status, title. The two orders must stay in step, or every later field shifts.
 */
package com.milavan.wireless.im.ui.packet.pickup.record;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketPickupRecordItem implements Parcelable {

    public String amount;

    public Long clusterId;

    public String sendDate;

    public String status;

    public String title;

    public RedPacketPickupRecordItem(){

    }

    public RedPacketPickupRecordItem(String amount,Long clusterId,String sendDate,String status,String title){
        this.amount = amount;
        this.clusterId = clusterId;
        this.sendDate = sendDate;
        this.status = status;
        this.title = title;
    }

    /**
     * The constructor is protected, so code outside this package and its subclasses rebuilds
     * instances from a Parcel through CREATOR.
     */
    protected RedPacketPickupRecordItem(Parcel in) {
        amount = in.readString();
        clusterId = in.readLong();
        sendDate = in.readString();
        status = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        // clusterId is written as a primitive long and read back with readLong into the Long
        // field.
        dest.writeLong(clusterId);
        dest.writeString(sendDate);
        dest.writeString(status);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPacketPickupRecordItem> CREATOR = new Creator<RedPacketPickupRecordItem>() {
        @Override
        public RedPacketPickupRecordItem createFromParcel(Parcel in) {
            return new RedPacketPickupRecordItem(in);
        }

        @Override
        public RedPacketPickupRecordItem[] newArray(int size) {
            return new RedPacketPickupRecordItem[size];
        }
    };
}
