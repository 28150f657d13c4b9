// Stand-in for Fresco EncodedImage under the name AndroidImageDecoder uses: the bytes come as a stream (no pooled buffer).
package image;

import java.io.InputStream;

public class EncodedImage extends e7.e_2 {
    /** A pooled copy of the bytes; none here, so decoders read getInputStream. */
    public final com.facebook.common.references.CloseableReference byteBufferRef = null;

    public EncodedImage(byte[] bytes, r6.d_2 format) {
        super(bytes, format);
    }

    public InputStream getInputStream() {
        return h();
    }

    public int getSize() {
        return bytes.length;
    }
}
