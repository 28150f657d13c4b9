package io.dcloud.uniappxv;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import io.dcloud.uniappxv.runtime.UniNativeBoxShadow;

/**
 * The outer box-shadow of a view: the shadow, the corner radii and the box size it is drawn for.
 * create picks the implementation the platform supports (PlatformFactory).
 */
public abstract class BoxShadowDrawable extends Drawable {
    public UniNativeBoxShadow boxShadow;
    public float[] radii = new float[8];
    public int width;
    public int height;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static BoxShadowDrawable create() {
        return PlatformFactory.createPlatformImpl();
    }

    public abstract void drawShadow(UniNativeBoxShadow boxShadow, float[] radii, int width, int height);

    /** Drops what was rendered for the shadow, so the next draw renders it anew. */
    public void updateShadow() {
        invalidateSelf();
    }

    public void clearShadow() {
        this.boxShadow = null;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
