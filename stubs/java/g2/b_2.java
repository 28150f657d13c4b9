// Stand-in for one of Media3's obfuscated extractors (a single container format).
package g2;

public final class b_2 implements a2.q_2 {
}
