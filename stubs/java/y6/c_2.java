// Stand-in for Fresco ImageDecodeOptions (obfuscated name).
package y6;

import com.bumptech.glide.manager.q_2;

/**
 * Keeps only the builder's forceStaticImage flag.
 */
public class c_2 extends options.ImageDecodeOptions {
    public final boolean forceStaticImage;

    public c_2(q_2 builder) {
        forceStaticImage = builder.c;
    }

    public static q_2 a() {
        return new q_2();
    }
}
