/*
 * Text span that passes its stored font style, weight, family, variant and flags to
 * TypefaceManager.apply on the paint. It makes the same call when drawing and when measuring, so
 * text is laid out with the typeface it is drawn with.
 */
package io.dcloud.uniappxv;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import io.dcloud.uniappxv.utils.TypefaceManager;

public final class TypefaceSpan extends MetricAffectingSpan {
    public final int fontStyle;
    public final int fontWeight;
    public final String fontFamily;
    public final int variant;
    public final int flags;

    public TypefaceSpan(int fontStyle, int fontWeight, String fontFamily, int variant, int flags) {
        this.fontStyle = fontStyle;
        this.fontWeight = fontWeight;
        this.fontFamily = fontFamily;
        this.variant = variant;
        this.flags = flags;
    }

    @Override
    public void updateDrawState(TextPaint p) {
        TypefaceManager.INSTANCE.apply(p, this.fontStyle, this.fontWeight, this.fontFamily, this.variant, this.flags);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        TypefaceManager.INSTANCE.apply(p, this.fontStyle, this.fontWeight, this.fontFamily, this.variant, this.flags);
    }
}
