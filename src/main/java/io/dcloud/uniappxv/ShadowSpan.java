/*
 * Text span that draws a drop shadow behind the characters it covers by setting the paint's shadow
 * layer whenever the text is drawn.
 */
package io.dcloud.uniappxv;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public final class ShadowSpan extends CharacterStyle {
    public static final int defaultFlags = 0;
    public final int color;
    public final float dx;
    public final float dy;
    public final float radius;

    public ShadowSpan(float dx, float dy, float radius, int color) {
        this.dx = dx;
        this.dy = dy;
        this.radius = radius;
        this.color = color;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        if (textPaint != null) {
            // The argument order is radius, dx, dy, color, which differs from the constructor's
            // order of dx, dy, radius, color.
            textPaint.setShadowLayer(this.radius, this.dx, this.dy, this.color);
        }
    }
}
