/*
 * Holds one in-app product's id, name, price, purchase flag and note, and can pass between Android
 * components as a Parcelable.
 */
package com.norritec.my_iap_helper;

import android.os.Parcel;
import android.os.Parcelable;

public class IAPData implements Parcelable {
    public String productId;
    public String name;
    public String price;
    public boolean purchased;
    public String note;

    public IAPData(String productId, String name, String price, boolean purchased) {
        this.productId = productId;
        this.name = name;
        this.price = price;
        this.purchased = purchased;
        this.note = "";
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(productId);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeInt(purchased ? 1 : 0);
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; purchased is true only when the
     * stored int is 1.
     */
    public IAPData(Parcel in) {
        productId = in.readString();
        name = in.readString();
        price = in.readString();
        purchased = in.readInt() == 1;
        note = in.readString();
    }

    public static final Creator<IAPData> CREATOR = new Creator<IAPData>() {
        @Override
        public IAPData createFromParcel(Parcel in) {
            return new IAPData(in);
        }

        @Override
        public IAPData[] newArray(int size) {
            return new IAPData[size];
        }
    };
}
