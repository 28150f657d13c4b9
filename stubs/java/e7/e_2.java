// Stand-in for Fresco EncodedImage (obfuscated name): the undecoded bytes of an image and their format.
package e7;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;

public class e_2 implements Closeable {
    public final byte[] bytes;
    public final r6.d_2 format;

    public e_2(byte[] bytes, r6.d_2 format) {
        this.bytes = bytes;
        this.format = format;
    }

    /** getInputStream */
    public InputStream h() {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public void close() {
    }
}
