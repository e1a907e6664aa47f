/*
 * Holds one demo list entry with its display fields, purchase data and section, plus static
 * helpers that link a list of entries to billing results. buildProductList turns the entries'
 * product names into a product-details query. applyPrices and markPurchased then copy prices and
 * purchase state back onto matching entries, each finding an entry by product id through
 * indexOfProduct. Entries pass between components as a Parcelable, written and read field by field
 * in one fixed order.
 */
package com.norritec.demo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.norritec.my_iap_helper.IAPData;

import java.util.ArrayList;
import java.util.List;

public class DemoData implements Parcelable {
    public int position;
    public int iconRes;
    public String title;
    public String description;
    public String label;
    public boolean isPro;
    IAPData iapData;
    boolean isNew;
    SectionData section;
    public String htmlFile, projectFile;
    public String htmlNoInternet;

    public static final Parcelable.Creator<DemoData> CREATOR = new Parcelable.Creator<DemoData>() {
        public DemoData createFromParcel(Parcel in) {
            return new DemoData(in);
        }

        public DemoData[] newArray(int size) {
            return new DemoData[size];
        }
    };

    /**
     * Gives the entry a placeholder IAPData and leaves isNew false.
     */
    public DemoData(int position, int iconRes, String title, String description, String htmlFile, String projectFile, SectionData section) {
        this.position = position;
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
        this.htmlFile = htmlFile;
        this.projectFile = projectFile;
        this.iapData = new IAPData("", "", "", true);
        this.section = section;
        // Every constructor copies htmlFile into label and leaves isPro false.
        label = htmlFile;
        isPro = false;
    }

    public DemoData(int position, int iconRes, String title, String description, String htmlFile, String projectFile, IAPData iapData, SectionData section, boolean isNew) {
        this.position = position;
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
        this.htmlFile = htmlFile;
        this.projectFile = projectFile;
        this.iapData = iapData;
        this.section = section;
        this.isNew = isNew;
        label = htmlFile;
        isPro = false;
    }

    /**
     * Same as the constructor above except that isNew stays false.
     */
    public DemoData(int position, int iconRes, String title, String description, String htmlFile, String projectFile, IAPData iapData, SectionData section) {
        this.position = position;
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
        this.htmlFile = htmlFile;
        this.projectFile = projectFile;
        this.iapData = iapData;
        this.section = section;
        label = htmlFile;
        isPro = false;
    }

    //given product name , get demodata index
    public static int indexOfProduct(ArrayList<DemoData> data, String product_name) {
        // The loop never breaks, so with duplicate names the last matching index wins, and -1
        // means no match. Every entry's iapData must be non-null here, unlike in buildProductList.
        int index = -1;

        for (int i = 0; i < data.size(); i++) {
            DemoData t = data.get(i);
            if (product_name.equals(t.iapData.name)) index = i;
        }
        return index;
    }

    /**
     * Returns the details whose id equals product_name. If none matches it returns the last
     * element examined, and null only for an empty list; e.g. searching ids "a","b" for "c"
     * returns the details for "b".
     */
    public static ProductDetails findProductDetails(String product_name, List<ProductDetails> skuDetailsList) {
        ProductDetails details = null;

        for (int i = 0; i < skuDetailsList.size(); i++) {
            details = skuDetailsList.get(i);

            if (details.getProductId().equals(product_name)) {
                return details;
            }

        }
        return details;
    }

    /**
     * Entries with null iapData or an empty product name are skipped. All products are queried as
     * one-time "inapp" items.
     */
    public static ArrayList<QueryProductDetailsParams.Product> buildProductList(ArrayList<DemoData> demoData_list) {
        ArrayList<QueryProductDetailsParams.Product> product_list;
        DemoData d;

        product_list = new ArrayList<>();
        for (int i = 0; i < demoData_list.size(); i++) {
            d = demoData_list.get(i);
            if (d.iapData != null) {
                if (d.iapData.name.length() == 0) continue;

                QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
                // The id is iapData.name, the same key that indexOfProduct matches later.
                builder.setProductId(d.iapData.name).setProductType("inapp");
                product_list.add(builder.build());
            }
        }
        return product_list;
    }

    //mark purchased products in demolist
    public static void markPurchased(ArrayList<DemoData> demoData_list, List<Purchase> skuDetailsList) {
        String product_name;

        // A null list is logged and ignored, leaving every purchased flag as it was.
        if (skuDetailsList == null) {
            Log.d("c51", "set_buy: m_purchaseList=null");
            return;
        }

        for (int i = 0; i < skuDetailsList.size(); i++) {
            Purchase p = skuDetailsList.get(i);
            // Non-purchased states are skipped, and only the first product id of each purchase is
            // matched, so further ids in a multi-product purchase are ignored.
            if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            List<String> products = p.getProducts();
            if (products.size() == 0) continue;

            product_name = products.get(0);
            int index = indexOfProduct(demoData_list, product_name);
            if (index != -1) {
                DemoData d = demoData_list.get(index);
                // d is the same object the list holds, so the flag change is already visible in
                // the list, and set stores that same reference again.
                d.iapData.purchased = true;
                demoData_list.set(index, d);
            }

        }
    }


    public static void applyPrices(List<ProductDetails> skuDetailsList, ArrayList<DemoData> demoData_list) {
        //for each product name
        for (int i = 0; i < skuDetailsList.size(); i++) {
            ProductDetails details = skuDetailsList.get(i);
            String product_name = details.getProductId();
            // Reads the one-time offer, matching the "inapp" type used in buildProductList, and
            // stores the formatted price text in iapData.note.
            String price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();

            int index = indexOfProduct(demoData_list, product_name);
            if (index != -1) {
                DemoData d = demoData_list.get(index);
                d.iapData.note = price;
                demoData_list.set(index, d);
            }
        }
    }

    /**
     * This order is the wire format: the Parcel constructor must read the same fields in the same
     * order, so adding a field means changing both. Booleans travel as ints, with 1 for true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(isPro ? 1 : 0);
        dest.writeInt(iconRes);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(htmlFile);
        dest.writeString(projectFile);

        dest.writeInt(isNew ? 1 : 0);
        dest.writeString(label);
        dest.writeParcelable(iapData, flags);
        dest.writeParcelable(section, flags);
    }

    public DemoData(Parcel in) {
        this.position = in.readInt();
        this.isPro = in.readInt() == 1;
        this.iconRes = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.htmlFile = in.readString();
        this.projectFile = in.readString();

        this.isNew = in.readInt() == 1;
        this.label = in.readString();
        // Each nested Parcelable is read with its own class's loader, matching the writeParcelable
        // calls.
        this.iapData = in.readParcelable(IAPData.class.getClassLoader());
        this.section = in.readParcelable(SectionData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
