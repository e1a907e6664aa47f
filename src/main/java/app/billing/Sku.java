/*
 * Holds one product id and a bought flag that stays true once markPurchased sets it.
 */
package app.billing;

import java.util.ArrayList;

public class Sku {
    public String sku;
    public boolean purchased ;

    //create and init array list
    public static ArrayList<Sku> createList() {
        ArrayList<Sku> retlist = new ArrayList<>();
        return retlist;
    }

    public void markPurchased() {
        purchased = true;
    }
}
