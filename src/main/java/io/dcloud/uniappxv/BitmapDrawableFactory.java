/*
 * Turns decoded images into drawables, but only BitmapImage instances are supported;
 * createDrawable wraps their bitmap in a BitmapDrawable built with the system resources.
 */
package io.dcloud.uniappxv;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDrawableFactory implements d7.a_2 {
    @Override
    public final Drawable createDrawable(e7.c_2 closeableImage) {
        // Callers must check supportsImageType first, because any other image type makes this cast
        // throw ClassCastException.
        Bitmap bitmap = ((BitmapImage) closeableImage).bitmap;
        Resources system = Resources.getSystem();
        return new BitmapDrawable(system, bitmap);
    }

    @Override
    public final boolean supportsImageType(e7.c_2 closeableImage) {
        return closeableImage instanceof BitmapImage;
    }
}
