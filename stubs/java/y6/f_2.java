// Stand-in for Fresco RotationOptions (obfuscated name).
package y6;

public class f_2 {
    /** Rotate as the image's metadata says. */
    public static final f_2 c = new f_2();
}
