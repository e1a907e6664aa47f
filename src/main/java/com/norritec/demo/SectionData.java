/*
 * Names a group of demo list entries and the list position where the group begins, and travels
 * between components as a Parcelable.
 */
package com.norritec.demo;

import android.os.Parcel;
import android.os.Parcelable;

public class SectionData implements Parcelable {
    public String title;
    public int index; //list position where this section starts


    public static final Parcelable.Creator<SectionData> CREATOR = new Parcelable.Creator<SectionData>() {
        public SectionData createFromParcel(Parcel in) {
            return new SectionData(in);
        }

        public SectionData[] newArray(int size) {
            return new SectionData[size];
        }
    };

    public SectionData(String title, int index) {
        this.title = title;
        this.index = index;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must keep the same order, title then index.
        dest.writeString(title);
        dest.writeInt(index);
    }

    public SectionData(Parcel in) {
        this.title = in.readString();
        this.index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
