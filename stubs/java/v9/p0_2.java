// Stand-in for the obfuscated (Media3-shaded Guava) holder of the shared empty collection c.
package v9;

public final class p0_2 {
    public static final d0 c = new d0();
}
