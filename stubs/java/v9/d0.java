// Stand-in for the obfuscated (Media3-shaded Guava) immutable collection type of v9.p0_2.c.
package v9;

public class d0 {
}
