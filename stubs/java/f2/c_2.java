// Stand-in for one of Media3's obfuscated extractors (a single container format).
package f2;

public final class c_2 implements a2.q_2 {
}
