package io.dcloud.uniappxv;

import java.nio.charset.StandardCharsets;

public abstract class XorStringDecoder {
    public static final byte[] encodedBytesA = {76, 75, 100, 103, 125, 108, 46, 58, 34, 56, 86, 57, 43, 62, 56, 56};
    public static final byte[] encodedBytesB = {64, 92, 69, 68, 61, 88, 68, 93, 91, 90, 93, 70, 92, 65, 69, 77};
    // DeferredRenderer's payload key and IV: none is held here, so its decryption fails into its catch block.
    public static final byte[] encodedKey = {};
    public static final byte[] encodedIv = {};

    // Each byte is XOR-ed with 8, the result read as UTF-8
    public static String decodeXorString(byte[] encodedBytes) {
        // null yields an empty string instead of throwing.
        if (encodedBytes == null) {
            return "";
        }
        byte[] decodedBytes = new byte[encodedBytes.length];
        for (int index = 0; index < encodedBytes.length; index++) {
            // XOR with 8 is its own inverse, for example 9 ^ 8 = 1 and 1 ^ 8 = 9.
            decodedBytes[index] = (byte) (encodedBytes[index] ^ 8);
        }
        // The character count can be below the byte count where UTF-8 sequences span several
        // bytes.
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }
}
