// Stand-in for Fresco's obfuscated controller-builder supplier: what each controller builder is made from.
package v5;

import android.content.Context;

public class b_2 {
    /** The supplier Fresco.initialize made. */
    public static b_2 a_4;

    /** The application context. */
    public final Object d;
    /** The image pipeline. */
    public final Object e;
    /** The controller settings. */
    public final Object c;

    public b_2(Context context, j.f3_2 pipeline, z6.f_2 settings) {
        this.d = context;
        this.e = pipeline;
        this.c = settings;
    }

    /** Compares two ints. */
    public static int c(int a, int b) {
        return Integer.compare(a, b);
    }
}
