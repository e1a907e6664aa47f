/*
 * Holds the threshold, error factor, matrix and size that subclasses set up, plus a gray-level
 * helper.
 */
package com.norritec.ee.lcdtool.Dither;

public class DitherBase {
    protected int threshold;
    protected double factor;
    protected int[][] matrix;
    protected int width, height;

    /**
     * Pure red 0xFF0000 gives (int)(0.2126*255) = 54.
     */
    public int luminance(int c) {
        int blue, green, red;
        red = (c >> 16) & 0xff;
        green = (c >> 8) & 0xff;
        blue = (c & 0xff);

        return (int) (0.2126 * red + 0.7152 * green + 0.0722 * blue);
    }
}
