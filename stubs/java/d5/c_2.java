// Stand-in for Fresco's obfuscated animated-frame cache key source: one per animation.
package d5;

public class c_2 {
}
