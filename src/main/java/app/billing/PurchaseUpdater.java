/*
 * Marks entries of a product list as bought from a billing purchase list, then logs each entry's
 * bought state. Only purchases in the PURCHASED state count. Each purchase is matched by its first
 * product id alone against every Sku whose sku string is equal, so duplicate entries are all
 * marked.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.norritec.C8051_studio.Myapp;

import java.util.ArrayList;
import java.util.List;

public class PurchaseUpdater {

    /**
     * apply list of purchased sku to ArrayList<Sku> dst_list
     */
    public static void applyPurchases(Myapp myapp, ArrayList<Sku> dst_list, List<Purchase> purchases) {

        // A null purchase list logs and returns before the logging loop, and flags are only ever
        // set here, never cleared.
        if (purchases == null) {
            Log.d("c51", "set_buy: m_purchaseList=null");
            return;
        }

        //set buy variable
        for (int j = 0; j < purchases.size(); j++) {
            Purchase purchase = purchases.get(j);
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            List<String> strings_skus = purchase.getSkus();
            if (strings_skus.size() == 0) continue;
            String str = strings_skus.get(0);  //always get 1st element
            for (int i = 0; i < dst_list.size(); i++) {
                Sku sku = dst_list.get(i);
                if (str.equals(sku.sku)) {  //purcase in my sku list
                    sku.markPurchased();
                }
            }
        }

        //Log buy variable
        for (int i = 0; i < dst_list.size(); i++) {
            Sku sku = dst_list.get(i);
            Log.d("c51", "sku=" + sku.sku + (sku.purchased ? ": Buy" : ": not buy"));
        }
    }
}
