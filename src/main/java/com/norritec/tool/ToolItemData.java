package com.norritec.tool;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.norritec.my_iap_helper.IAPData;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the tool list: title, icon, target activity and purchase data. Only iconRes, title
 * and iapData go through a Parcel, so activityClass is null after unparceling.
 */
public class ToolItemData implements Parcelable {
    public int iconRes;
    public String title;
    public Class<?> activityClass = null;                                              // Tool Activity
    public IAPData iapData;
    public ToolItemData(String title, int iconRes, Class<?> activityClass, IAPData iapData) {
        this.iconRes = iconRes;
        this.title = title;
        this.activityClass = activityClass;
        this.iapData = iapData;
    }

    /**
     * Find product details by sku name.
     * If not found, the last checked entry is returned (null for an empty list).
     *
     * @param skuDetailsList    = input, SKU details list for search
     * @param sku               = input, SKU name to find
     */
    static public ProductDetails findProductDetails(String sku, List<ProductDetails> skuDetailsList) {
        ProductDetails res = null;
        for (int i = 0; i < skuDetailsList.size(); i++) {
            res = skuDetailsList.get(i);
            if (res.getProductId().equals(sku)) {
                return res;
            }
        }
        return res;
    }

    /**
     * Find the index of SKU name within the given list
     *
     * @param item_data : input, toolItems
     * @param searchSku : input, sku to be search
     * @return int : return -1 if not found
     */
    static public int indexOfSku(ArrayList<ToolItemData> item_data, String searchSku) {
        int i;
        int res = -1;
        // The loop never breaks, so if a name appears twice the last index wins. Every item needs
        // a non-null iapData here.
        for (i = 0; i < item_data.size(); i++) {
            if (searchSku.equals(item_data.get(i).iapData.name)) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Build product query list from toolItems
     * @param toolItems     = input, ListItem
     * @return ArrayList<QueryProductDetailsParams.Product>
     */
    static public ArrayList<QueryProductDetailsParams.Product> buildProductQueryList(ArrayList<ToolItemData> toolItems)
    {
        ArrayList<QueryProductDetailsParams.Product> product_list = new ArrayList<QueryProductDetailsParams.Product>();
        for (int i = 0; i < toolItems.size(); i++) {
            ToolItemData iabItem = toolItems.get(i);
            // Items without iapData or with an empty name are left out of the query.
            if (iabItem.iapData != null && iabItem.iapData.name.length() != 0) {
                QueryProductDetailsParams.Product query = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(toolItems.get(i).iapData.name)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();                                                                            // build query
                product_list.add(query);                                                                       // add query to product list
            }
        }
        return product_list;
    }

    /**
     *
     * @param toolItems     =input: tooltem
     * @param purchaseList     =input : List<Purchase>
     */
    static public void markPurchased(ArrayList<ToolItemData> toolItems, List<Purchase> purchaseList) {
        int i;
        int item_index;
        ToolItemData itemData;
        String sku;
        List<String> skuList;

        // Null means there is no purchase query result, so nothing is marked.
        if (purchaseList == null) {
            Log.d("c51", "set_buy: m_purchaseList=null");
            return;
        }

        for (i = 0; i < purchaseList.size(); i++) {
            Purchase purchase = purchaseList.get(i);
            // Non-PURCHASED entries are skipped, so pending purchases never unlock a tool.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            skuList = purchase.getProducts();
            // Only the first product id of each purchase is used.
            if (skuList.size() == 0) continue;

            sku = skuList.get(0);
            item_index = ToolItemData.indexOfSku(toolItems, sku);
            if (item_index == -1) continue;

            itemData = toolItems.get(item_index);
            itemData.iapData.purchased = true;
            // The flag was already changed in place; this stores the same reference back.
            toolItems.set(item_index, itemData);
        }
    }

    /**
     * Copies each product's price string into iapData.note for the item with the same name.
     * Products with no matching item are skipped.
     */
    static public void applyPrices(List<ProductDetails> productDetailsList, ArrayList<ToolItemData> toolItems)
    {
        for (int i = 0; i < productDetailsList.size(); i++) {
            ProductDetails productDetails = productDetailsList.get(i);
            String sku = productDetails.getProductId();
            String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            int index = ToolItemData.indexOfSku(toolItems, sku);

            if (index == -1) continue;
            ToolItemData itemData = toolItems.get(index);
            itemData.iapData.note = price;
            toolItems.set(index, itemData);
        }
    }

    /**
     * CREATOR for parcelable creator object
     */
    public static final Creator<ToolItemData> CREATOR = new Creator<ToolItemData>() {
        @Override
        public ToolItemData createFromParcel(Parcel in) {
            return new ToolItemData(in);
        }

        @Override
        public ToolItemData[] newArray(int size) {
            return new ToolItemData[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Write object to parcel
     *
     * @param dest
     * @param flags
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor.
        dest.writeInt(this.iconRes);
        dest.writeString(this.title);
        dest.writeParcelable(this.iapData, flags);
    }

    /**
     * Parcel constructor
     *
     * @param in
     */
    public ToolItemData(Parcel in) {
        // Reads in the order writeToParcel writes. activityClass is not restored.
        this.iconRes = in.readInt();
        this.title = in.readString();
        this.iapData = in.readParcelable(IAPData.class.getClassLoader());
    }
}
