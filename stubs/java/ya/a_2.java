// Stand-in for an R8-outlined helper homed in ya by the tree: Fresco's ImageFormatChecker.getImageFormat.
package ya;

import java.io.IOException;
import java.io.InputStream;

public final class a_2 {
    private a_2() {}

    /** The format of the image in the stream, by the formats the pipeline knows; r6.d_2.c when unknown. */
    public static r6.d_2 q(InputStream stream) {
        z6.j_2 factory = z6.j_2.p;
        if (factory == null) return r6.d_2.c;
        try {
            byte[] header = new byte[64];
            int n = 0;
            for (int r; n < header.length && (r = stream.read(header, n, header.length - n)) > 0; ) n += r;
            return factory.e().formatOf(java.util.Arrays.copyOf(header, n));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
