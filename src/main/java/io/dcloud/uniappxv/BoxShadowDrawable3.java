/*
 * Paints a box shadow inside its own bounds. draw clips the canvas to a rounded rectangle built
 * from cornerRadii, then fills four bands (left, top, right, bottom) between the bounds and an
 * inner rectangle shifted by the shadow's offset and shrunk by its spread. With no blur, one pass
 * fills all four bands with the paint's current colour. With blur, each band gets its own linear
 * gradient from the shadow colour to transparent. The public shadow, cornerRadii and paint fields
 * are read on every draw, and alpha and colour filter persist on the shared paint.
 */
package io.dcloud.uniappxv;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import io.dcloud.uniappxv.runtime.UniNativeBoxShadow;

public final class BoxShadowDrawable3 extends Drawable {
    /**
     * Radii in Path.addRoundRect order, an x,y pair per corner clockwise from top-left; the array
     * must hold at least eight values, and all zeros give square clip corners.
     */
    public float[] cornerRadii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    /**
     * Shared fill paint: draw swaps its shader per band and clears it in finally, while alpha and
     * colour filter set through the Drawable methods stay on it.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    /**
     * Geometry and colour source, read afresh on each draw.
     */
    public UniNativeBoxShadow shadow = new UniNativeBoxShadow();
    public BoxShadowDrawable3() {
        // FILL so the closed band contours are painted as areas, not outlined.
        paint.setStyle(Paint.Style.FILL);
    }



    @Override
    public void draw(Canvas canvas) {
        boolean hasShadow = true;
        // With no blur, spread or offset the inner rectangle equals the bounds and every band has
        // zero area, so drawing is skipped; a negative blur counts as none.
        if (shadow.getBlurRadius() <= 0 && shadow.getSpreadRadius() == 0 && shadow.getOffsetX() == 0 && shadow.getOffsetY() == 0) {
            hasShadow = false;
        }
        // Empty bounds also return before any Path or canvas state is created.
        if (getBounds().isEmpty() || !hasShadow) {
            return;
        }

        RectF clipRectF = new RectF(getBounds());
        Path clipPath = new Path();
        // Everything drawn afterwards stays inside these rounded bounds.
        clipPath.addRoundRect(clipRectF, cornerRadii, Path.Direction.CW);

        // The returned depth lets restoreToCount in finally unwind the clip even if a draw call
        // throws.
        int checkpoint = canvas.save();
        canvas.clipPath(clipPath);

        try {
            float offsetX = shadow.getOffsetX();
            float offsetY = shadow.getOffsetY();
            float spread = shadow.getSpreadRadius();
            float blur = shadow.getBlurRadius();

            float left = clipRectF.left;
            float top = clipRectF.top;
            float right = clipRectF.right;
            float bottom = clipRectF.bottom;

            PointF outerTL = new PointF(left, top);
            PointF outerTR = new PointF(right, top);
            PointF outerBR = new PointF(right, bottom);
            PointF outerBL = new PointF(left, bottom);

            // Each inner corner is its bounds corner moved by the offset and pulled inward by
            // spread; bounds 0,0 to 100,50 with offset 4,2 and spread 5 give inner top-left (9,7)
            // and inner bottom-right (99,47).
            PointF innerTL = new PointF(
                    outerTL.x + offsetX + spread,
                    outerTL.y + offsetY + spread
            );
            PointF innerTR = new PointF(
                    outerTR.x + offsetX - spread,
                    outerTR.y + offsetY + spread
            );
            PointF innerBR = new PointF(
                    outerBR.x + offsetX - spread,
                    outerBR.y + offsetY - spread
            );
            PointF innerBL = new PointF(
                    outerBL.x + offsetX + spread,
                    outerBL.y + offsetY - spread
            );

            // In the solid branch all four closed contours build up in this one path and go out in
            // a single drawPath; the blur branch resets it before each band.
            Path sidePath = new Path();

            // Clearing any shader makes the paint's plain colour fill the bands.
            if (blur <= 0) {
                paint.setShader(null);

                // 左侧阴影区域
                sidePath.moveTo(outerTL.x, outerTL.y);
                sidePath.lineTo(innerTL.x, innerTL.y);
                sidePath.lineTo(innerBL.x, innerBL.y);
                sidePath.lineTo(outerBL.x, outerBL.y);
                sidePath.close();

                // Top band: outer top edge down to the inner top edge.
                sidePath.moveTo(outerTL.x, outerTL.y);
                sidePath.lineTo(outerTR.x, outerTR.y);
                sidePath.lineTo(innerTR.x, innerTR.y);
                sidePath.lineTo(innerTL.x, innerTL.y);

                sidePath.close();

                // Right band: outer right edge in to the inner right edge.
                sidePath.moveTo(outerTR.x, outerTR.y);
                sidePath.lineTo(outerBR.x, outerBR.y);
                sidePath.lineTo(innerBR.x, innerBR.y);
                sidePath.lineTo(innerTR.x, innerTR.y);

                sidePath.close();

                // Bottom band: outer bottom edge up to the inner bottom edge.
                sidePath.moveTo(outerBL.x, outerBL.y);
                sidePath.lineTo(outerBR.x, outerBR.y);
                sidePath.lineTo(innerBR.x, innerBR.y);
                sidePath.lineTo(innerBL.x, innerBL.y);

                sidePath.close();

                canvas.drawPath(sidePath, paint);
            } else {
                // One gradient per band in left, top, right, bottom order, each from the outer
                // edge (shadow colour) to the matching inner edge (transparent), so the indices
                // must stay aligned with the setShader calls below. Blur only selects this branch:
                // band widths, and so the fade lengths, come from offset and spread alone. With
                // inner top-left at x 9, the left band fades from x 0 to x 9, and CLAMP holds the
                // end colours beyond that span.
                Shader[] shaders = new Shader[]{
                        // 左侧：从左边缘到内边距的水平渐变
                        new LinearGradient(
                                outerTL.x, innerTL.y,
                                innerTL.x, innerTL.y,
                                new int[]{shadow.getColor(), Color.TRANSPARENT},
                                new float[]{0f, 1f},
                                Shader.TileMode.CLAMP
                        ),

                        new LinearGradient(
                                innerTL.x, outerTL.y,
                                innerTL.x, innerTL.y,
                                new int[]{shadow.getColor(), Color.TRANSPARENT},
                                new float[]{0f, 1f},
                                Shader.TileMode.CLAMP
                        ),
                        // 右侧：从右边缘到内边距的水平渐变
                        new LinearGradient(
                                outerTR.x, innerTR.y,
                                innerTR.x, innerTR.y,
                                new int[]{shadow.getColor(), Color.TRANSPARENT},
                                new float[]{0f, 1f},
                                Shader.TileMode.CLAMP
                        ),

                        // 底部：从底部边缘到内边距的垂直渐变
                        new LinearGradient(
                                innerBL.x, outerBL.y,
                                innerBL.x, innerBL.y,
                                new int[]{shadow.getColor(), Color.TRANSPARENT},
                                new float[]{0f, 1f},
                                Shader.TileMode.CLAMP
                        )
                };
                // Reset drops the previous band so each drawPath fills only the band matching the
                // shader just set.
                sidePath.reset();
                sidePath.moveTo(outerTL.x, outerTL.y);
                sidePath.lineTo(innerTL.x, innerTL.y);
                sidePath.lineTo(innerBL.x, innerBL.y);
                sidePath.lineTo(outerBL.x, outerBL.y);
                sidePath.close();
                paint.setShader(shaders[0]);
                canvas.drawPath(sidePath, paint);

                sidePath.reset();
                sidePath.moveTo(outerTL.x, outerTL.y);
                sidePath.lineTo(outerTR.x, outerTR.y);
                sidePath.lineTo(innerTR.x, innerTR.y);
                sidePath.lineTo(innerTL.x, innerTL.y);
                sidePath.close();
                paint.setShader(shaders[1]);
                canvas.drawPath(sidePath, paint);

                sidePath.reset();
                sidePath.moveTo(outerTR.x, outerTR.y);
                sidePath.lineTo(outerBR.x, outerBR.y);
                sidePath.lineTo(innerBR.x, innerBR.y);
                sidePath.lineTo(innerTR.x, innerTR.y);
                sidePath.close();
                paint.setShader(shaders[2]);
                canvas.drawPath(sidePath, paint);

                sidePath.reset();
                sidePath.moveTo(outerBL.x, outerBL.y);
                sidePath.lineTo(outerBR.x, outerBR.y);
                sidePath.lineTo(innerBR.x, innerBR.y);
                sidePath.lineTo(innerBL.x, innerBL.y);
                sidePath.close();
                paint.setShader(shaders[3]);
                canvas.drawPath(sidePath, paint);
            }
        } finally {
            // Clearing the shader keeps a gradient from carrying into a later solid fill or draw.
            paint.setShader(null);
            canvas.restoreToCount(checkpoint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // Requests a redraw so the new alpha shows.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because only bands of the bounds are painted and gradients fade to
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
