// Stand-in for Fresco's animated drawable backend (obfuscated name): the frames an animation draws from.
package s6;

public class c_2 {
    /** The animated image (its width and height are the frame size). */
    public final AnimatedImage a;

    public c_2(AnimatedImage image) {
        this.a = image;
    }
}
