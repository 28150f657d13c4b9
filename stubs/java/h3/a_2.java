// Stand-in for one of Media3's obfuscated extractors (a single container format).
package h3;

public final class a_2 implements a2.q_2 {
}
