// Stand-in for Fresco CloseableStaticBitmap (obfuscated name): one decoded bitmap.
package e7;

import android.graphics.Bitmap;

public class d_2 extends a_2 {
    /** The bitmap. */
    public final Bitmap e;
    private boolean closed;

    public d_2(Bitmap bitmap) {
        this.e = bitmap;
    }

    @Override
    public int getWidth() {
        return e.getWidth();
    }

    @Override
    public int getHeight() {
        return e.getHeight();
    }

    @Override
    public int getSizeInBytes() {
        return e.getByteCount();
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Only sets a flag; Fresco's close releases the bitmap reference.
     */
    @Override
    public synchronized void close() {
        closed = true;
    }
}
