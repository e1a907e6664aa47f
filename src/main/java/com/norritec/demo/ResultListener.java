package com.norritec.demo;

/**
 * BuyDialog and FilenameDialog call onResult with an empty result and a code of their own.
 */
public interface ResultListener {
    public void onResult(String result, int resultCode);
}
