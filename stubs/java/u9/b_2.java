// Stand-in for the obfuscated (Media3-shaded Guava) Function: one value in, one out.
package u9;

public interface b_2 {
    Object apply(Object input);
}
