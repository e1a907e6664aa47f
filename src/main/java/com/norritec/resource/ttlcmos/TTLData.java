/*
 * Carries one part's description, part number, row id and PDF link, and can travel in Intents or
 * Bundles as a Parcelable. The no-argument constructor sets every string field to empty and rowId
 * to 0, so callers can test pdfUrl.length() without a null check. The Parcel constructor must read
 * the fields in exactly the order writeToParcel writes them: partNum, rowId, desc, pdfUrl.
 */
package com.norritec.resource.ttlcmos;

import android.os.Parcel;
import android.os.Parcelable;

public class TTLData implements Parcelable {
    public String desc;
    public String partNum;
    public int rowId;
    public String pdfUrl ;

    public TTLData()
    {
        this.desc = "";
        this.partNum = "";
        this.pdfUrl = "";
        this.rowId =0;
    }

    public int describeContents() {
        return 0;
    }
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(partNum);
        out.writeInt(rowId);
        out.writeString(desc);
        out.writeString(pdfUrl);
    }
    public static final Parcelable.Creator<TTLData> CREATOR
            = new Parcelable.Creator<TTLData>() {
        public TTLData createFromParcel(Parcel in) {
            return new TTLData(in);
        }

        public TTLData[] newArray(int size) {
            return new TTLData[size];
        }
    };
    /**
     * CREATOR calls this; the read order must match writeToParcel, or the values land in the wrong
     * fields.
     */
    public TTLData(Parcel in) {
        partNum = in.readString();
        rowId = in.readInt();
        desc = in.readString();
        pdfUrl = in.readString();
    }

}
