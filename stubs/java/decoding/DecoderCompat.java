// Stand-in for an R8 API outline (renamed in the tree): a size-probing ImageDecoder decodes in software.
package decoding;

import android.graphics.ImageDecoder;

public final class DecoderCompat {
    private DecoderCompat() {}

    public static void configure(ImageDecoder decoder) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
