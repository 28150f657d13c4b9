// Stand-in for an obfuscated Media3 class made from a c1.b0_2.
package j1;

public final class e_2 {
    public final c1.b0_2 source;

    public e_2(c1.b0_2 source) {
        this.source = source;
    }
}
