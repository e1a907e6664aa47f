/*
 * A display resolution stored in landscape terms, with accessors that swap the two sides for
 * portrait.
 */
package com.norritec.ee.lcdtool.Dither;

public class LcdSize {
    int width, height;

    public LcdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
    }

    public int heightFor(boolean is_landscape) {
        if (is_landscape) {
            return (height);
        } else {
            return (width);
        }
    }

    public int widthFor(boolean is_landscape) {
        if (is_landscape) {
            return (width);
        } else {
            return (height);
        }
    }

    /**
     * Oriented width over height: 128x64 gives 2.0 in landscape and 0.5 in portrait.
     */
    public double aspectRatio(boolean is_landscape) {
        double ratio;
        if (is_landscape) {
            ratio = (double) width / height;
        } else {
            ratio = (double) height / width;
        }
        return ratio;

    }
}
