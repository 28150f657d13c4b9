// Stand-in for Fresco ImageRequestBuilder (obfuscated name).
package i7;

import android.net.Uri;

public class d_2 {
    public final Uri uri;
    /** Lowest permitted request level. */
    public b_2 b = b_2.FULL_FETCH;
    /** Resize options, or null. */
    public y6.e_2 d;
    /** Rotation options. */
    public y6.f_2 e;
    /** Decode options. */
    public y6.c_2 f;
    /** Progressive rendering. */
    public boolean h;

    private d_2(Uri uri) {
        this.uri = uri;
    }

    public static d_2 c(Uri uri) {
        return new d_2(uri);
    }

    public c_2 a() {
        if (uri == null) throw new IllegalArgumentException("Source must be set!");
        return new c_2(this);
    }
}
