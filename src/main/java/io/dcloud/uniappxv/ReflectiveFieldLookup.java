/*
 * Reads one static field by reflection through a supplied class loader. The class and field names
 * are kept as XOR-encoded bytes and decoded just before use. Any lookup failure, a null value, or
 * a value whose string form is blank yields null.
 */
package io.dcloud.uniappxv;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

public abstract class ReflectiveFieldLookup {
    public static final byte[] fieldNameBytes = { 113, 77, 59, -38, 109, 22, -99, 61, -77, 5, 111,
            -49, 15 };

    public static final byte[][][] lookupTable = {
            { { 123, 81, 31, -102, 102, 27, -70, 45, -76, 7, 100, -33, 25, 100, 85, 116, 99, 32, 77, 52, 17,
                    -36, -97, 60, -77, 82, -47, 98, -83, -22, 59, 104, -99, -78, -94, -79, -106 }, { 126, 86 } } };

    // Reads a static field by reflection; returns it only when its text form is not blank
    public static Object findStaticValue(final ClassLoader classLoader) {
        byte[][] thisEntry;
        thisEntry = lookupTable[0];
        try {
            String className = decode(thisEntry[0]);
            // Passing false defers static initialization until the field read below.
            Class<?> clazz = Class.forName(className, false, classLoader);
            Object v = null;
            try {
                Field f = clazz.getDeclaredField(decode(thisEntry[1]));
                // Needed so that a private field can be read.
                f.setAccessible(true);
                v = f.get(null);
            } catch (Exception | LinkageError ignored) {
            }
            if (v != null && String.valueOf(v).trim().length() > 0) {
                return v;
            }
        } catch (Exception | LinkageError ignored) {
        }
        return null;
    }

    // Each byte is XORed with a mask derived from its position
    public static String decode(final byte[] encoded) {
        final byte[] decoded = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            // The mask at index 0 is 280 & 255 = 24, and at index 1 it is (7 + 31 + 280) & 255 =
            // 62. Because it is an XOR, applying decode twice restores the input.
            decoded[i] = (byte) (((i * i * 7 + i * 31 + 280) & 255) ^ encoded[i]);
        }
        return new String(decoded, StandardCharsets.US_ASCII);
    }
}
