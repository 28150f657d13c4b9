/*
 * Applies a fixed letter spacing to spanned text. Because TextPaint letter spacing is measured in
 * ems, the fixed amount is divided by the paint's text size. For example, a spacing of 4 at a 16
 * px text size sets 0.25.
 */
package io.dcloud.uniappxv;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class LetterSpacingSpan extends MetricAffectingSpan {
    public final float spacing;

    public LetterSpacingSpan(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void updateDrawState(TextPaint tp) {
        if (tp == null) return;
        tp.setLetterSpacing(spacing / tp.getTextSize());
    }

    @Override
    public final void updateMeasureState(TextPaint tp) {
        tp.setLetterSpacing(spacing / tp.getTextSize());
    }
}
