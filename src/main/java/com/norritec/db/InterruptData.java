package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Enable and pending flags of one interrupt source.
 */
public class InterruptData implements Parcelable {
    public boolean enabled;      //is interrupt enabled
    public boolean pending;     //is interrupt pending
    /**
     * Applied only by the no-argument constructor. Objects read from a Parcel keep their stored
     * flag.
     */
    public static boolean defaultEnabled = true;

    public InterruptData() {
        enabled = defaultEnabled;
        pending = false;
    }

    public static final Parcelable.Creator<InterruptData> CREATOR = new Parcelable.Creator<InterruptData>() {
        public InterruptData createFromParcel(Parcel in) {
            return new InterruptData(in);
        }

        public InterruptData[] newArray(int size) {
            return new InterruptData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as 1/0 ints, read back in the same order.
        dest.writeInt((enabled) ? 1 : 0);
        dest.writeInt((pending) ? 1 : 0);
    }

    public InterruptData(Parcel in) {
        enabled = in.readInt() == 1;
        pending = in.readInt() == 1;
    }
}
