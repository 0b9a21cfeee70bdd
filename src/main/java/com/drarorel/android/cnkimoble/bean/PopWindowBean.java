/*
 * Holds one option label and its selected flag, and parcels them as a string followed by a byte.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PopWindowBean implements Parcelable {
    public String text;
    public boolean isSelect;

    public PopWindowBean() {
    }

    public PopWindowBean(String text, boolean isSelect) {
        this.text = text;
        this.isSelect = isSelect;
    }

    /**
     * Copies through the two-argument constructor instead of super.clone, so the class needs no
     * Cloneable. The copy shares the same text string.
     */
    @Override
    public PopWindowBean clone(){
        PopWindowBean bean = null;
        try{
            bean = new PopWindowBean(this.text, this.isSelect);
        }catch(Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // The boolean travels as one byte, 1 for true and 0 for false; the Parcel constructor
        // treats any non-zero byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    protected PopWindowBean(Parcel in) {
        this.text = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    public static final Creator<PopWindowBean> CREATOR = new Creator<PopWindowBean>() {
        @Override
        public PopWindowBean createFromParcel(Parcel source) {
            return new PopWindowBean(source);
        }

        @Override
        public PopWindowBean[] newArray(int size) {
            return new PopWindowBean[size];
        }
    };
}
