package com.norritec.ee.lcdtool.Dither;

import android.graphics.Bitmap;

public class BitmapScaler {


    /**
     * Nearest-neighbour scaling (no filtering) to the exact size, then a mutable RGB_565 copy when
     * the config differs or the bitmap is immutable, since the dither writes back with setPixels.
     * Null input returns null.
     */
    public static Bitmap scaleAndConvert(Bitmap org_bitmap, int width, int height) {
        Bitmap scaled = null;

        if (org_bitmap != null) {
            scaled = Bitmap.createScaledBitmap(org_bitmap, width, height, false);
        }
        if (scaled != null) {
            if (!scaled.getConfig().equals(Bitmap.Config.RGB_565) || !scaled.isMutable()) {
                scaled = scaled.copy(Bitmap.Config.RGB_565, true);
            }
        }
        return scaled;
    }
}
