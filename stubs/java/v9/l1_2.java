// Stand-in for the obfuscated (Media3-shaded Guava) immutable list; f is the empty one.
package v9;

public final class l1_2 extends d0 {
    public static final l1_2 f = new l1_2();
}
