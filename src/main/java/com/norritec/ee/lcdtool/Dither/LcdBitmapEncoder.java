package com.norritec.ee.lcdtool.Dither;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Packs a bitmap into 1-bit-per-pixel bytes and also appends each byte to sb as C hex text. A
 * pixel with HSV value below 0.5 is dark and gives bit 1. Value is max(r,g,b)/255, so pure red
 * 0xFF0000 has value 1.0 and gives bit 0.
 */
public class LcdBitmapEncoder {

    /**
     * Row-major packing, 8 horizontal pixels per byte, with the leftmost pixel in bit 7. The width
     * must be a multiple of 8, or getPixel(i + k, j) runs past the right edge.
     */
    public static byte[] encodeRows(StringBuilder sb, Bitmap croppedBitmap, int scanMethod) {
        float[] hsv = new float[3];

        int height = croppedBitmap.getHeight();
        int width = croppedBitmap.getWidth();
        int size = width * height / 8;
        byte[] binaryData = new byte[size];
        int i, j, k;
        int idx = 0;
        int cnt = 0;

        for (j = 0; j < height; j++) {  // line by line
            for (i = 0; i < width; i += 8) {  // 8 columns at a time
                int byte_data = 0;
                for (k = 0; k < 8; k++) { // pack to 8 pixels
                    int pixel = croppedBitmap.getPixel(i + k, j);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);
                    Color.RGBToHSV(red, green, blue, hsv);

                    // The shift comes before the add, so the first pixel read ends in bit 7. For
                    // example, dark, then seven light pixels, gives 0x80.
                    byte_data = byte_data << 1;
                    // if hsv[2] <0.5, means intensity low ==> black ==> bit =1, else white ==> bit =0
                    int bit = hsv[2] < 0.5 ? 1 : 0;
                    byte_data += bit;
                }

                // scanMethod=3 : reverse bit order (bit0 is leftmost)
                if (scanMethod == 3) {
                    // With scan method 3 the same pixels give 0x01 instead.
                    byte_data = reverseBits(byte_data);
                }
                sb.append(String.format("0x%02X", byte_data));
                // The last byte gets a trailing space instead of a comma.
                if (cnt == size - 1)
                    sb.append(" ");
                else
                    sb.append(",");
                binaryData[idx++] = (byte) byte_data;

                cnt++;
                // A line break follows every 16 bytes.
                if (cnt % 16 == 0) {
                    sb.append("\r\n");
                }
            }  // i
        } //j

        return binaryData;
    }

    /**
     * Column-major packing: one byte per column for each band of 8 rows.
     */
    public static byte[] encodeColumns(StringBuilder sb, Bitmap croppedBitmap, int scanMethod) {
        float[] hsv = new float[3];

        int height = croppedBitmap.getHeight();
        int width = croppedBitmap.getWidth();
        if (height == 84) height = 80;  // only the first 80 rows (10 groups of 8) are scanned
        int size = width * height / 8;
        byte[] binaryData = new byte[size];
        int i, j, k;
        int idx = 0;
        int cnt = 0;

        for (j = 0; j < height; j = j + 8) {  // group of 8 rows
            for (i = 0; i < width; i++) { // column by column
                int byte_data = 0;
                // for vertical format, the lsb is top element
                for (k = 7; k >= 0; k--) { // pack to 8 pixels
                    int pixel = croppedBitmap.getPixel(i, j + k);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);
                    Color.RGBToHSV(red, green, blue, hsv);

                    byte_data = byte_data << 1;
                    // if hsv[2] <0.5, means intensity low ==> black ==> bit =1, else white ==> bit =0
                    int bit = hsv[2] < 0.5 ? 1 : 0;
                    byte_data += bit;
                }   // k for loop

                // scanMethod=0 : reverse bit order (top element is msb)
                if (scanMethod == 0) {
                    // With scan method 0 the top row moves to bit 7. For example, 0x01 becomes 0x80.
                    byte_data = reverseBits(byte_data);
                }
                sb.append(String.format("0x%02X", byte_data));
                if (cnt == size - 1)
                    sb.append(" ");
                else
                    sb.append(",");

                binaryData[idx++] = (byte) byte_data;
                cnt++;
                if (cnt % 16 == 0) {
                    sb.append("\r\n");
                }
            }  // i
        } // j

        return binaryData;
    }


    /**
     * 從左到右
     * Ex: 0x01 ->  10000000
     */
    static public int reverseBits(int src) {
        int i;
        int result = 0;

        for (i = 0; i < 8; i++) {
            result = (result << 1) | (src & 0x01);
            src = src >> 1;
        }

        return result;
    }
}
