// Stand-in for the obfuscated Media3 holder of f1, the subtitle-parser factory that supports no format.
package x2;

public final class h_2 {
    public static final l5.c_2 f1 = new l5.c_2() {
    };
}
