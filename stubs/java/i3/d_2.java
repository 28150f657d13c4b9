// Stand-in for one of Media3's obfuscated extractors (a single container format).
package i3;

public final class d_2 implements a2.q_2 {
}
