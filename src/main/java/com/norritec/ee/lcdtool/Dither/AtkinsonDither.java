/*
 * Converts a bitmap to black and white by Atkinson error diffusion, at a fixed size given to the
 * constructor. ditherBitmap scales the input and turns every pixel into a gray triple. It then
 * walks the rows top to bottom, thresholding each pixel and spreading its error to later
 * neighbours through the matrix that initMatrix sets up.
 */
package com.norritec.ee.lcdtool.Dither;

import android.graphics.Bitmap;

public class AtkinsonDither extends DitherBase {
    public AtkinsonDither(int width, int height) {
        threshold = 0x808080;
        factor = 1.0 / 8.0;
        matrix = new int[3][4];
        this.width = width;
        this.height = height;
        initMatrix();
    }

    /**
     * The cell holding Integer.MAX_VALUE marks the current pixel, and every other positive cell
     * gets factor*error added. Here the neighbours at offsets (0,+1), (0,+2), (1,-1), (1,0),
     * (1,+1) and (2,0) each receive an eighth, 6/8 in all. The marker must come before any
     * weighted cell in scan order; it does, since it sits in row 0 ahead of them.
     */
    public void diffuseError(int[] pixels, int y, int x, int quant_error) {
        int ei = 0, ej = 0;

        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                if (matrix[i][j] > 0) {
                    // Integer.MAX_VALUE marks the position of the current pixel in the matrix
                    if (matrix[i][j] == Integer.MAX_VALUE) {
                        ei = i;
                        ej = j;
                    } else {
                        int u = y + i - ei;
                        int v = x + j - ej;

                        if (!(u < 0 || v < 0 || u >= height || v >= width)) {
                            double rate = factor * quant_error;

                            int c = pixels[u * width + v];
                            int red, green, blue;
                            red = (c >> 16) & 0xff;
                            green = (c >> 8) & 0xff;
                            blue = (c & 0xff);

                            // Each channel is clamped to 0..255 and truncated: an error of 100
                            // adds 12.5, so 120 becomes 132.
                            red = (int) Math.min(Math.max((float) (red + rate), 0), 255);
                            green = (int) Math.min(Math.max((float) (green + rate), 0), 255);
                            blue = (int) Math.min(Math.max((float) (blue + rate), 0), 255);

                            pixels[u * width + v] = (red << 16) | (green << 8) | blue;
                        }
                    }
                }
            }
        }

    }

    public Bitmap ditherBitmap(Bitmap org_bitmap) {
        Bitmap bitmap = BitmapScaler.scaleAndConvert(org_bitmap, width, height);
        int x, y, org_luminance, pixel, quantized, error;
        int[] pixels = new int[height * width];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (y = 0; y < height; y++) {
            for (x = 0; x < width; x++) {
                pixel = pixels[y * width + x];
                org_luminance = luminance(pixel);
                // Writing the gray level to all three channels lets the later steps read the blue
                // byte alone.
                pixels[y * width + x] = (org_luminance << 16) | (org_luminance << 8) | org_luminance;
            }
        }

        for (y = 0; y < height; y++) {
            for (x = 0; x < width; x++) {
                pixel = pixels[y * width + x];
                quantized = thresholdPixel(pixel);
                pixels[y * width + x] = quantized;
                error = errorDiff(pixel, quantized);
                diffuseError(pixels, y, x, error);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Compares the blue byte with 0x80 taken from threshold: 127 maps to black, 128 to white.
     */
    public int thresholdPixel(int c) {
        int blue = (c & 0xff);
        if (blue < (threshold & 0xff)) {
            return 0x000000;
        } else {
            return 0xffffff;
        }
    }

    public void initMatrix() {
        matrix[0][0] = 0;
        matrix[0][1] = Integer.MAX_VALUE;
        matrix[0][2] = 1;
        matrix[0][3] = 1;

        matrix[1][0] = 1;
        matrix[1][1] = 1;
        matrix[1][2] = 1;
        matrix[1][3] = 0;

        matrix[2][0] = 0;
        matrix[2][1] = 1;
        matrix[2][2] = 0;
        matrix[2][3] = 0;
    }

    /**
     * Returns a signed error: gray 200 quantised to white gives 200 - 255 = -55.
     */
    public int errorDiff(int org, int quant) {
        int org_blue = (org & 0xff);
        int qt_blue = (quant & 0xff);
        return (org_blue - qt_blue);
    }
}
