/*
 * Makes drawables from SVG images for the image pipeline. supportsImageType accepts only SvgImage,
 * and createDrawable casts to that type, so any other input would throw ClassCastException.
 */
package io.dcloud.uniappxv;

import android.graphics.drawable.Drawable;

public final class DrawableFactory implements d7.a_2 {
    @Override
    public final Drawable createDrawable(e7.c_2 closeableImage) {
        return new SvgPictureDrawable(((SvgImage) closeableImage).document);
    }

    @Override
    public final boolean supportsImageType(e7.c_2 closeableImage) {
        return closeableImage instanceof SvgImage;
    }
}
