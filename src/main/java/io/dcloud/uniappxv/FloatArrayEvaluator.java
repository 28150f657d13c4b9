package io.dcloud.uniappxv;

import android.animation.TypeEvaluator;

import kotlin.collections.ArraysKt;
import interpolation.MathUtils;

public final class FloatArrayEvaluator implements TypeEvaluator {
    public final float[] tempValues = new float[2];

    @Override
    public final Object evaluate(float fraction, Object startObject, Object endObject) {
        float[] startValue = (float[]) startObject;
        float[] endValue = (float[]) endObject;
        // Missing coordinates count as 0
        Float startXValue = ArraysKt.getOrNull(startValue, 0);
        float startX = startXValue != null ? startXValue : 0.0f;
        Float startYValue = ArraysKt.getOrNull(startValue, 1);
        float startY = startYValue != null ? startYValue : 0.0f;
        Float endXValue = ArraysKt.getOrNull(endValue, 0);
        float endX = endXValue != null ? endXValue : 0.0f;
        Float endYValue = ArraysKt.getOrNull(endValue, 1);
        float endY = endYValue != null ? endYValue : 0.0f;

        tempValues[0] = MathUtils.lerp(endX, startX, fraction, startX);
        tempValues[1] = MathUtils.lerp(endY, startY, fraction, startY);
        return tempValues;
    }
}
