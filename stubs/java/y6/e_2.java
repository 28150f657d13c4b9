// Stand-in for Fresco ResizeOptions (obfuscated name): the size an image is decoded down to.
package y6;

public class e_2 {
    public final float maxBitmapSize;
    public final int width;
    public final int height;

    public e_2(float maxBitmapSize, int width, int height) {
        this.maxBitmapSize = maxBitmapSize;
        this.width = width;
        this.height = height;
    }
}
