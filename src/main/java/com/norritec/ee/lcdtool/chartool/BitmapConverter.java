/*
 * Converts glyph bitmaps into monochrome data, where a pixel counts as set when its HSV value
 * (brightness) is below 0.5. toAsciiArt renders the pattern as text. toHorizontalC and toVerticalC
 * pack 8 pixels into each byte, append the bytes as C hex literals to the caller's StringBuilder,
 * and store them in the caller's array from a start index. They return the next free index, so
 * successive characters can be written into one array. reverseBits flips the bit order for some
 * scan modes, and invertColors swaps dark and light so that set and unset pixels trade places.
 */
package com.norritec.ee.lcdtool.chartool;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapConverter {
    /**
     * Each bitmap row becomes one text line of '*' for dark and '.' for light pixels, ended by
     * CRLF.
     */
    public static StringBuilder toAsciiArt(Bitmap bitmap) {
        StringBuilder st = new StringBuilder();
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        float[] hsv = new float[3];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = bitmap.getPixel(x, y);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                Color.RGBToHSV(r, g, b, hsv);
                // hsv[2] is max(r,g,b)/255, so only brightness matters: grey (100,100,100) gives
                // about 0.39 and is set, while pure red gives 1.0 and is not.
                if (hsv[2] < 0.5) {
                    st.append("*");
                } else {
                    st.append(".");
                }
            }
            st.append("\r\n");
        }

        return st;
    }

    //add to sb, each byte holds 8 horizontal pixels (horizontal scan)
    public static int toHorizontalC(StringBuilder sb, Bitmap bitmap, char c, int scanMethod, byte[] bytes, int start_index, boolean addspace, int sz_index) {
        float[] hsv = new float[3];
        // sz_index must be 0, 1 or 2. byte_per_char picks the byte position that gets a space
        // instead of a comma, and byte_per_line sets how many bytes end a text line.
        int[] byte_per_char = new int[]{8, 16, 32};
        int[] byte_per_line = new int[]{8, 16, 16};
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int hex_ctr = 0;
        boolean added_ascii = false;
        int index = start_index;

        for (int y = 0; y < height; y++) {
            // The width is assumed to be a multiple of 8, because getPixel rejects x + i past the
            // right edge.
            for (int x = 0; x < width; x += 8)
            {
                int byte_value = 0;
                for (int i = 0; i < 8; i++) {
                    int pixel_value = bitmap.getPixel(x + i, y);
                    int r = Color.red(pixel_value);
                    int g = Color.green(pixel_value);
                    int b = Color.blue(pixel_value);
                    Color.RGBToHSV(r, g, b, hsv);

                    // The leftmost pixel is shifted in first, so it ends in bit 7: a set pixel
                    // followed by seven clear ones gives 0x80.
                    byte_value = (byte_value << 1) + (hsv[2] < 0.5 ? 1 : 0);
                }
                // Mode 3 mirrors the byte so the leftmost pixel lands in bit 0; mode 2 keeps it in
                // bit 7.
                if (scanMethod == 3)
                    byte_value = reverseBits(byte_value);

                sb.append(String.format("0x%02X", byte_value));
                // hex_ctr is never reset, so only the single byte at position
                // byte_per_char[sz_index]-1 gets a space instead of a comma.
                sb.append(((hex_ctr == (byte_per_char[sz_index] - 1)) && addspace)? " ":",");

                // bytes needs room for start_index + (width / 8) * height entries.
                bytes[index] = (byte) byte_value;
                index++;
                hex_ctr++;
            }

            // hex_ctr counts every byte of this character so far. For a 16-pixel-wide glyph with
            // sz_index 1, each row adds 2 bytes, so a line ends every 8 rows; only the first line
            // end carries the character comment.
            if ((hex_ctr % byte_per_line[sz_index]) == 0) {
                if (!added_ascii) {
                    // Characters 0x20 through 0x7f are shown as themselves; any other character
                    // also shows its code point as four hex digits, e.g. 'é' gives u+00E9.
                    if ((c >=0x20) && (c<=0x7f))
                        sb.append(String.format(" /* %c */ \r\n", c));     //add character
                    else
                        sb.append(String.format(" /* u+%04X %c */ \r\n", (int)c, c));     //add unicode
                    added_ascii = true;
                }
                else
                    sb.append("\r\n");
            }
        }
        // This is one past the last byte written, ready to be passed as start_index for the next
        // character.
        return index;
    }

    //flip black<->white colors.
    public static Bitmap invertColors(Bitmap source) {
        // The result has the same size and config. Alpha is kept and each colour channel becomes
        // 255 minus itself, so (40,40,40) turns into (215,215,215).
        Bitmap dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        int height = source.getHeight();
        int width = source.getWidth();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = source.getPixel(x, y);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                int a = Color.alpha(color);

                r = 255 - r;
                g = 255 - g;
                b = 255 - b;
                color = Color.argb(a, r, g, b);
                dest.setPixel(x, y, color);
            }
        }
        return dest;
    }

    //add to sb, each byte holds 8 vertical pixels (vertical scan)
    public static int toVerticalC(StringBuilder sb, Bitmap bitmap, char c, int scanMethod, byte[] bytes, int start_index, boolean addspace, int sz_index) {
        float[] hsv = new float[3];
        int[] byte_per_char = new int[]{8, 16, 32};
        int[] byte_per_line = new int[]{8, 16, 16};
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int hex_ctr = 0;
        boolean added_ascii = false;
        int index = start_index;

        // Rows are handled in bands of 8, so the height is assumed to be a multiple of 8.
        for (int y = 0; y < height; y += 8) {
            for (int x = 0; x < width; x++) {
                int hexbyte = 0;
                // The loop runs from the bottom pixel up, so the top pixel of the band ends in bit
                // 0; mode 0 reverses this so that the top pixel ends in bit 7.
                for (int i = 7; i >= 0; i--) {
                    int color = bitmap.getPixel(x, y + i);
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);
                    Color.RGBToHSV(r, g, b, hsv);

                    hexbyte = (hexbyte << 1) + (hsv[2] < 0.5 ? 1 : 0);
                }
                if (scanMethod == 0)
                    hexbyte = reverseBits(hexbyte);

                sb.append(String.format("0x%02X", hexbyte));
                if ((hex_ctr == (byte_per_char[sz_index] - 1)) && addspace)
                    sb.append(" ");
                else
                    sb.append(",");
                bytes[index] = (byte) hexbyte;
                hex_ctr++;
                index++;
            }
            // The check runs after each 8-row band, so an 8x8 glyph with sz_index 0 gets one line
            // of 8 bytes followed by the character comment.
            if ((hex_ctr % byte_per_line[sz_index]) == 0) {
                if (!added_ascii) {
                    if ((c >=0x20) && (c<=0x7f))
                        sb.append(String.format(" /* %c */ \r\n", c));     //add character
                    else
                        sb.append(String.format(" /* u+%04X %c */ \r\n", (int)c, c));     //add unicode
                    added_ascii = true;
                }
                else
                    sb.append("\r\n");
            }
        }
        return index;
    }

    /**
     * Only the low 8 bits are mirrored and higher bits are dropped: 0x01 becomes 0x80 and 0xB0
     * becomes 0x0D.
     */
    public static int reverseBits(int value) {
        int result = 0;
        for (int i = 0; i < 8; i++) {
            result <<= 1;                // shift result left
            result |= (value & 0x01); // append  last bit to result
            value >>= 1;                // remove last bit from value
        }
        return result;
    }
}
