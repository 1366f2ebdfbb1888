/*
 * Parcelable holder for one template variable and its list of selectable values.
 */
package com.milavan.wireless.im.gg.label;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TemplateInfoParam implements Parcelable {
    /**
     * 需要替换的变量名
     */
    public String variable;

    /**
     * 可选内容列表
     */
    public List<String> valueList;

    public TemplateInfoParam(){}

    /**
     * Reads the string first and the list second, the same order writeToParcel writes them.
     * Changing one side without the other breaks unparcelling.
     */
    public TemplateInfoParam(Parcel in) {
        variable = in.readString();
        valueList = in.createStringArrayList();
    }


    public static final Creator<TemplateInfoParam> CREATOR = new Creator<TemplateInfoParam>() {
        @Override
        public TemplateInfoParam createFromParcel(Parcel parcel) {
            return new TemplateInfoParam(parcel);
        }

        @Override
        public TemplateInfoParam[] newArray(int size) {
            return new TemplateInfoParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(variable);
        // A null valueList is written as a null list, and createStringArrayList reads it back as
        // null.
        parcel.writeStringList(valueList);
    }
}
