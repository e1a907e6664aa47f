/*
 * Carries a result between checks and calculations: an error code and an accumulated message, plus
 * numeric outputs such as count, value and reload bytes, passed between components as a
 * Parcelable. Success means code equals okCode.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

public class ReturnData implements Parcelable {
    /**
     * Not final, so isError and appendMessage compare against whatever value it holds at call
     * time.
     */
    public static int okCode=0;
    int code;
    String message;
    public byte th1Reload;
    public byte rcap2High;
    public byte rcap2Low;
    public int count;
    public int value;
    public boolean duplicatePin;
    public boolean duplicateLabel;

    public ReturnData()
    {
        code= okCode;
        message="";
        th1Reload=0;
    }

    /**
     * Always appends the text but replaces the code only with a non-ok one, so an earlier error
     * survives later ok appends: after an append with -1, an append with okCode still leaves
     * isError true.
     */
    public void appendMessage(int code, String strMessage) {
        if (code != okCode) this.code = code;
        this.message += strMessage;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isError() {
        return code != okCode;
    }

    /**
     * Overwrites both code and message and discards any earlier error, unlike appendMessage.
     */
    public void setResult(int iCode, String strMessage) {
        this.code = iCode;
        this.message = strMessage;
    }

    public static final Parcelable.Creator<ReturnData> CREATOR = new Parcelable.Creator<ReturnData>() {
        public ReturnData createFromParcel(Parcel in) {
            return new ReturnData(in);
        }

        public ReturnData[] newArray(int size) {
            return new ReturnData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor, and the booleans travel as 1 or 0.
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeByte(th1Reload);
        dest.writeByte(rcap2High);
        dest.writeByte(rcap2Low);
        dest.writeInt(count);
        dest.writeInt(value);
        dest.writeInt( (duplicatePin)?1:0);
        dest.writeInt( (duplicateLabel)?1:0);
    }

    public ReturnData(Parcel in) {
        code = in.readInt();
        message = in.readString();
        th1Reload=in.readByte();
        rcap2High=in.readByte();
        rcap2Low=in.readByte();
        count = in.readInt();
        value = in.readInt();
        duplicatePin = in.readInt()==1;
        duplicateLabel = in.readInt()==1;
    }
}
