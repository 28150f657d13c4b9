// Stand-in for Fresco's ImageFormatCheckerUtils.asciiBytes (renamed): the ASCII bytes of a marker.
package encoding;

import java.nio.charset.StandardCharsets;

public final class StringBytes {
    private StringBytes() {}

    public static byte[] toBytes(String value) {
        return value.getBytes(StandardCharsets.US_ASCII);
    }
}
