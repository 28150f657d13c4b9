/*
 * Paints a rounded box shadow by rendering it into a bitmap at 0.4 times the size of its area and
 * drawing that bitmap scaled back up. drawShadow, onBoundsChange and updateShadow store state and
 * raise dirty, and the next draw rebuilds the bitmap. A rebuild reuses the old bitmap when the new
 * pixel size matches exactly. The element's own rounded shape is erased from the shadow, so only
 * the part outside it shows. A null cachedBitmap means nothing is drawn.
 */
package io.dcloud.uniappxv;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import io.dcloud.uniappxv.runtime.UniNativeBoxShadow;

/**
 * Draws the shadow into a reduced-size bitmap and keeps it until dirty is set by drawShadow, updateShadow or a
 * bounds change.
 */
public final class BoxShadowDrawable2 extends BoxShadowDrawable {
    public Bitmap cachedBitmap;
    public final Paint bitmapPaint;
    public final Paint clearPaint;
    public final Path outerPath;
    public final Path innerPath;
    /**
     * The shadow rectangle before blur, in drawable coordinates. bitmapBounds is the same
     * rectangle grown by the blur radius, and draw places the bitmap at its top-left.
     */
    public final RectF shadowBounds;
    public final RectF bitmapBounds;
    public boolean dirty;

    public BoxShadowDrawable2() {
        this.outerPath = new Path();
        this.innerPath = new Path();
        this.shadowBounds = new RectF();
        this.bitmapBounds = new RectF();
        this.dirty = true;
        // Flags 3 combine anti-aliasing and bitmap filtering, which smooths the 2.5x upscale in
        // draw.
        this.bitmapPaint = new Paint(3);
        Paint paint = new Paint(1);
        // CLEAR mode makes any path drawn with this paint erase pixels to transparent, which
        // punches the element's shape out of the shadow.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.clearPaint = paint;
    }

    @Override
    public final void drawShadow(UniNativeBoxShadow boxShadow, float[] radii, int width, int height) {
        // Throws NullPointerException at once for a null shadow; the fields below are not touched
        // then.
        boxShadow.getClass();

        this.boxShadow = boxShadow;
        this.radii = radii;
        this.width = width;
        this.height = height;
        this.paint.setColor(boxShadow.getColor());
        invalidateSelf();
        this.dirty = true;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.getClass();

        // draw reads boxShadow whenever dirty is set, and dirty starts true, so drawShadow has to
        // run before the first draw.
        if (this.dirty) {
            // With no blur, no spread and no offset, the shadow shape would lie exactly under the
            // cleared element shape, so no bitmap is kept.
            boolean simple = boxShadow.getBlurRadius() <= 0.0F && boxShadow.getSpreadRadius() == 0.0F && boxShadow.getOffsetX() == 0.0F && boxShadow.getOffsetY() == 0.0F;
            render: {
                if (!getBounds().isEmpty() && !simple) {
                    // Worked example: width 100, height 50, padding 10/10, offset 4/6, spread 2,
                    // blur 8. The element rectangle (10,10,110,60) shifts to (14,16,114,66) and
                    // grows by the spread to (12,14,116,68). bitmapBounds then becomes
                    // (4,6,124,76), which is 120 by 70.
                    this.shadowBounds.set(boxShadow.getPaddingLeft(), boxShadow.getPaddingTop(), boxShadow.getPaddingLeft() + this.width, boxShadow.getPaddingTop() + this.height);
                    this.shadowBounds.offset(boxShadow.getOffsetX(), boxShadow.getOffsetY());
                    this.shadowBounds.inset(-boxShadow.getSpreadRadius(), -boxShadow.getSpreadRadius());
                    this.bitmapBounds.set(this.shadowBounds);
                    this.bitmapBounds.inset(-boxShadow.getBlurRadius(), -boxShadow.getBlurRadius());
                    //降低位图尺寸，绘制时再放大
                    float scale = 0.4F;
                    // Truncates toward zero: the 120 by 70 area gives a 48 by 28 bitmap. Any side
                    // under 2.5 gives 0, which takes the else branch and drops the cache.
                    int bitmapWidth = (int)(this.bitmapBounds.width() * scale);
                    int bitmapHeight = (int)(this.bitmapBounds.height() * scale);
                    if (bitmapWidth > 0 && bitmapHeight > 0) {
                        reuse: {
                            try {
                                Bitmap current = this.cachedBitmap;
                                // An exact size match keeps the old bitmap; any other size
                                // recycles it and allocates anew.
                                if (current != null && current.getWidth() == bitmapWidth && current.getHeight() == bitmapHeight) {
                                    break reuse;
                                }

                                if (current != null) {
                                    current.recycle();
                                }

                                // The field is nulled before allocating, so a failed createBitmap
                                // never leaves it pointing at a recycled bitmap.
                                this.cachedBitmap = null;
                                // ARGB_4444 takes two bytes per pixel, half of ARGB_8888, at the
                                // cost of colour precision.
                                Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
                                this.cachedBitmap = bitmap;
                            } catch (OutOfMemoryError e) {
                                // After running out of memory, the cache is dropped and dirty
                                // still ends false. The shadow is not drawn again until the next
                                // drawShadow, updateShadow or bounds change.
                                System.gc();
                                Bitmap current = this.cachedBitmap;
                                if (current != null) {
                                    current.recycle();
                                }

                                this.cachedBitmap = null;
                                break render;
                            }
                        }

                        Bitmap cachedBitmap = this.cachedBitmap;
                        if (cachedBitmap != null) {
                            // A reused bitmap still holds the previous shadow, so it is wiped to
                            // transparent first.
                            cachedBitmap.eraseColor(0);
                            Canvas bitmapCanvas = new Canvas(cachedBitmap);
                            // Scale is applied before translate, so shadow coordinates are shifted
                            // by bitmapBounds' top-left and then shrunk: the point (4,6) lands at
                            // pixel (0,0).
                            bitmapCanvas.scale(scale, scale);
                            bitmapCanvas.translate(-this.bitmapBounds.left, -this.bitmapBounds.top);
                            Paint paint = new Paint(1);
                            paint.setColor(boxShadow.getColor());
                            paint.setStyle(Paint.Style.FILL);
                            if (boxShadow.getBlurRadius() > 0.0F) {
                                //确保blurRadius不小于0.1
                                float blurRadius = boxShadow.getBlurRadius();
                                // Only reached for a positive blur, so values between 0 and 0.1
                                // are raised: 0.05 becomes 0.1, and 8 stays 8.
                                float minRadius = blurRadius < 0.1F ? 0.1F : blurRadius;
                                paint.setMaskFilter(new BlurMaskFilter(minRadius, BlurMaskFilter.Blur.NORMAL));
                            }

                            this.outerPath.reset();
                            this.outerPath.addRoundRect(this.shadowBounds, this.radii, Path.Direction.CW);
                            bitmapCanvas.drawPath(this.outerPath, paint);
                            // The cleared shape is the element's own rectangle with the same
                            // radii, without offset or spread, so the shadow survives only outside
                            // the element.
                            RectF rect = new RectF(boxShadow.getPaddingLeft(), boxShadow.getPaddingTop(), boxShadow.getPaddingLeft() + this.width, boxShadow.getPaddingTop() + this.height);
                            this.innerPath.reset();
                            this.innerPath.addRoundRect(rect, this.radii, Path.Direction.CW);
                            bitmapCanvas.drawPath(this.innerPath, this.clearPaint);
                        }
                    } else {
                        Bitmap current = this.cachedBitmap;
                        if (current != null) {
                            current.recycle();
                        }

                        this.cachedBitmap = null;
                    }
                } else {
                    Bitmap current = this.cachedBitmap;
                    if (current != null) {
                        current.recycle();
                    }

                    this.cachedBitmap = null;
                }
            }
            this.dirty = false;
        }

        Bitmap b = this.cachedBitmap;
        if (b != null && !b.isRecycled()) {
            canvas.save();
            // The bitmap origin returns to bitmapBounds' top-left. 2.5 is the reciprocal of scale,
            // so both constants must change together; with them, the 48 by 28 bitmap covers 120 by
            // 70 again.
            canvas.translate(this.bitmapBounds.left, this.bitmapBounds.top);
            //放大绘制以补偿位图的缩小
            canvas.scale(2.5F, 2.5F);
            canvas.drawBitmap(b, 0.0F, 0.0F, this.bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        bounds.getClass();
        super.onBoundsChange(bounds);
        // New bounds only mark the cache for rebuild; the bitmap itself is kept and reused on the
        // next draw if its size still matches.
        this.dirty = true;
    }

    @Override
    public final void updateShadow() {
        // Recycling here forces the next draw to allocate a fresh bitmap even when the size is
        // unchanged.
        Bitmap current = this.cachedBitmap;
        if (current != null) {
            current.recycle();
        }

        this.cachedBitmap = null;
        this.dirty = true;
    }
}
