/*
 * Turns a byte table into a string by XORing each byte with a key that depends only on its index,
 * then reading the result as US-ASCII.
 */
package io.dcloud.uniappxv;

import java.nio.charset.StandardCharsets;

public abstract class StringDecoder2 {

    public static String decodeString(byte[] bytes) {
        byte[] old = new byte[bytes.length];
        for(int i = 0; i < bytes.length; i++) {
            var c = bytes[i];
            // The key for index i is (9·i² + 23·i + 148) masked to 8 bits, for example 180 at
            // index 1. The cast keeps the low byte.
            c = (byte) ((c ^ (i * i * 9 + (i * 23 + 148) & 255)));
            old[i] = c;
        }
        return new String(old, StandardCharsets.US_ASCII);
    }

    /**
     * The byte table passed to decodeString; the text exists only after decoding at run time.
     */
    public static final byte[] encodedBytes = new byte[]{
            -3, -37, -56, 78, -29, -124, 13, -101, -24, 18, -99,
            -67, -43, -35, -43, -72, 42, 0, -34, -77, 30,
            -116, -9, 76, -102, -83, -51, -57, -122, -119, -124,
            82, 24, -105, 39, -90, 12, 106, -93, -19, 7
    };
}
