/*
 * Turns a bitmap into a black-and-white negative in place: pixels with any non-zero RGB become
 * black, pure black becomes white, and alpha is kept.
 */
package com.norritec.ee.lcdtool.Dither;

import android.graphics.Bitmap;

public class BitmapInverter {
    static Bitmap invert(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];

        // 1. 獲取圖片所有像素顏色
        src.getPixels(pixels, 0, width, 0, 0, width, height);

        // 2. 遍歷並修改每個像素 (僅修改黑與白)
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 獲取目前像素的索引
                int index = y * width + x;

                // 取得顏色 (ARGB 格式)
                int color = pixels[index];

                // 取得 Alpha 通道 (保持透明度不變)
                int alpha = color & 0xFF000000;

                // 取得 RGB (去除 Alpha)
                int rgb = color & 0x00FFFFFF;

                // Any colour, not only white, turns black: 0xFF808080 gives 0xFF000000, and
                // 0x80000000 gives 0x80FFFFFF.
                if (rgb != 0) {
                    // 如果不是純黑（0x000000），則變成純黑
                    rgb = 0x000000;
                } else {
                    // 如果是純黑，則變成純白
                    rgb = 0xFFFFFF;
                }

                // 合併新顏色
                pixels[index] = alpha | rgb;
            }
        }

        // 3. 將修改後的像素重新設回 Bitmap
        src.setPixels(pixels, 0, width, 0, 0, width, height);

        // Returns src itself, whose pixels were rewritten, so it must be a mutable bitmap.
        return src;
    }

}
