// Stand-in for Fresco CloseableAnimatedImage (obfuscated name): an animated result holding its frames.
package e7;

public class b_2 extends c_2 {
    private final s6.AnimatedImage image;
    private boolean closed;

    public b_2(s6.AnimatedImage image) {
        this.image = image;
    }

    /** The animated image, or null once closed. */
    public synchronized s6.AnimatedImage c() {
        return closed ? null : image;
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public int getSizeInBytes() {
        return image.getWidth() * image.getHeight() * 4;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }
}
