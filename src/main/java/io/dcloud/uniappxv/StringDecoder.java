/*
 * Holds two groups of encoded byte tables and decodes a byte array with the same position-keyed
 * XOR as ReflectiveFieldLookup. The result is read as US-ASCII.
 */
package io.dcloud.uniappxv;

import java.nio.charset.StandardCharsets;

public abstract class StringDecoder {
    public static final byte[][][] encodedStrings = {
            { { 123, 81, 31, -102, 117, 19, -32, 45, -2, 5, 101, -47, 17, 100, 75, 113, 102, 111, 69, 33,
                    6, -63, -48, 57 }, { 122 }, { 121 } },
            { { 123, 81, 31, -102, 117, 19, -32, 45, -2, 5, 101, -47, 17, 100, 75, 113, 102, 111, 69, 33,
                    6, -63, -48, 58 }, { 122 }, { 121 } } };

    // Each byte is XORed with a mask derived from its position
    public static String decode(final byte[] encoded) {
        final byte[] decoded = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            // At index 2 the mask is (28 + 62 + 280) & 255 = 114. Decoded bytes outside ASCII's
            // 0–127 range become replacement characters.
            decoded[i] = (byte) (((i * i * 7 + i * 31 + 280) & 255) ^ encoded[i]);
        }
        return new String(decoded, StandardCharsets.US_ASCII);
    }
}
