// Stand-in for Fresco's ImageFormatCheckerUtils (obfuscated name): ASCII markers and prefix matching.
package ya;

import java.nio.charset.StandardCharsets;

public final class c_2 {
    private c_2() {}

    /** asciiBytes */
    public static byte[] b(String value) {
        return value.getBytes(StandardCharsets.US_ASCII);
    }

    /** startsWithPattern */
    public static boolean v(byte[] bytes, byte[] pattern) {
        if (bytes.length < pattern.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            if (bytes[i] != pattern[i]) return false;
        }
        return true;
    }
}
