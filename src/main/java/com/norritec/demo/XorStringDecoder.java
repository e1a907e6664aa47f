/*
 * Base64-decodes the input, XORs each byte with a repeating key and returns the bytes as text in
 * the platform's default charset.
 */
package com.norritec.demo;

import android.util.Base64;

public class XorStringDecoder {

    public static String decode(String encodedString, String key) {
        byte[] b = Base64.decode(encodedString, Base64.DEFAULT);

        byte[] keys = key.getBytes();
        int keylen = keys.length;

        int newlen = b.length;
        byte[] bytes = new byte[newlen];

        for (int i = 0; i < newlen; i++) {
            // The key index runs from 0 to keylen-2 and then repeats; e.g. a 4-byte key applies
            // key bytes 0,1,2,0,1,2.
            bytes[i] = (byte) (b[i] ^ keys[i % (keylen - 1)]);
        }

        String decodedString = new String(bytes);

        return decodedString;
    }
}
