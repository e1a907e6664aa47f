/*
 * Lets a dialog hand back a result tagged with its request code.
 */
package com.norritec.ee.lcdtool.chartool;

public interface ResultCallback {
    void onResult(String strExtra, int requestCode);
}
