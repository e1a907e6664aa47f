/*
 * Carries one interrupt's flags between Android components as a Parcelable, writing each boolean
 * as 1 or 0 and reading it back by comparing with 1.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Use and trigger (edge or level) flags of one external interrupt.
 */
public class InterruptData implements Parcelable {
    public boolean edgeTriggered;      //edge (true) or level (false) triggered
    public boolean used;     //is the interrupt used
    /**
     * Only the no-argument constructor reads this, so changing it affects interrupts created
     * afterwards and leaves existing ones as they are.
     */
    public static boolean defaultEdgeTriggered = true;

    public InterruptData() {
        edgeTriggered = defaultEdgeTriggered;
        used = false;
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
        // Write order, edgeTriggered then used, must match the Parcel constructor.
        dest.writeInt((edgeTriggered) ? 1 : 0);
        dest.writeInt((used) ? 1 : 0);
    }

    public InterruptData(Parcel in) {
        edgeTriggered = in.readInt() == 1;
        used = in.readInt() == 1;
    }
}
