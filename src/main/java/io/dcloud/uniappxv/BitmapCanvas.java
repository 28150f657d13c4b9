/*
 * A Canvas that draws straight into the given bitmap.
 */
package io.dcloud.uniappxv;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class BitmapCanvas extends Canvas {
    public BitmapCanvas(Bitmap bitmap) {
        super(bitmap);
    }
}
