/*
 * Frame callback that stores nothing, so getCachedBitmap returns null for every frame number.
 */
package io.dcloud.uniappxv;

import android.graphics.Bitmap;

public final class EmptyBitmapCallback implements u6.d_2 {
    @Override
    public void onIntermediateResult(int frameNumber, Bitmap bitmap) {
        // Intermediate frames are not kept.
    }

    @Override
    public m5.b_2 getCachedBitmap(int frameNumber) {
        return null;
    }
}
