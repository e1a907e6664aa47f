/*
 * Receives an action string and a selected index when a choice is made.
 */
package com.norritec.my_iap_helper;

public interface PurchaseCallback {
    void onResult(String action, int selectedIndex);
}
