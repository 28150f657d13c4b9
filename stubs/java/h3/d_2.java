// Stand-in for one of Media3's obfuscated extractors (a single container format), made with its flags.
package h3;

public final class d_2 implements a2.q_2 {
    public final int flags;

    public d_2(int flags) {
        this.flags = flags;
    }
}
