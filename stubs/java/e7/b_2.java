// Stand-in for Fresco CloseableAnimatedImage (obfuscated name): an animated result (this build's pipeline decodes stills only).
package e7;

public abstract class b_2 extends c_2 {
}
