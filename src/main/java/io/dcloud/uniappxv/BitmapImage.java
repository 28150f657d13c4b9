/*
 * Wraps an Android Bitmap as an e7.a_2 image. It returns itself as its image info and takes its
 * width, height and byte size from the bitmap.
 */
package io.dcloud.uniappxv;

import android.graphics.Bitmap;

public final class BitmapImage extends e7.a_2 {
    public final Bitmap bitmap;
    public boolean closed;

    public BitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final e7.f_2 getImageInfo() {
        return this;
    }

    @Override
    public final int getSizeInBytes() {
        return bitmap.getByteCount();
    }

    public final boolean isClosed() {
        return closed;
    }

    @Override
    public final int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public final int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public final void close() {
        // The bitmap is recycled at most once, and only if it was not already recycled elsewhere.
        // Every call leaves closed set to true.
        if (!closed && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        closed = true;
    }
}
