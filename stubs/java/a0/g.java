// Stand-in for R8-outlined helpers (obfuscated name): two-string concatenation, a hash step and a two-entry map put.
package a0;

import java.util.Map;

public final class g {
    private g() {}

    public static String s(String a, String b) {
        return a + b;
    }

    /** One hash-combining step: hash * multiplier + value. */
    public static int h(int value, int hash, int multiplier) {
        return hash * multiplier + value;
    }

    public static void A(Map<Object, Object> map, Object key1, int value1, int value2, Object key2) {
        map.put(key1, value1);
        map.put(key2, value2);
    }
}
