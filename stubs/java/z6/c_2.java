// Stand-in for Fresco's obfuscated disk-cache holder: the main disk cache, made on first use.
package z6;

import kotlin.Lazy;

public class c_2 {
    /** A kotlin Lazy of the main e5.f_2 disk cache. */
    public final Lazy<e5.f_2> a;

    public c_2(Lazy<e5.f_2> a) {
        this.a = a;
    }
}
