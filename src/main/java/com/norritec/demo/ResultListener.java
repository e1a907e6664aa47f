package com.norritec.demo;

/**
 * BuyDialog calls onResult with an empty token and its static code.
 */
public interface ResultListener {
    public void onResult(String purchaseToken, int result_code);
}
