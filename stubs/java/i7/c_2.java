// Stand-in for Fresco ImageRequest (obfuscated name): what to load and how to decode it.
package i7;

import android.net.Uri;

public class c_2 {
    public final Uri uri;
    public final y6.c_2 decodeOptions;
    public final y6.e_2 resizeOptions;
    public final b_2 lowestLevel;

    c_2(d_2 builder) {
        uri = builder.uri;
        decodeOptions = builder.f;
        resizeOptions = builder.d;
        lowestLevel = builder.b;
    }
}
