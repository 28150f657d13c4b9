/*
 * Builds an image matrix that scales uniformly by scale and places the scaled image inside rect by
 * pivotX and pivotY.
 */
package io.dcloud.uniappxv;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class ScalePivotTransformer implements b6.o_2 {

    // 对齐比例：按剩余宽高的比例定位，0.5 表示居中
    public final float pivotX;
    public final float pivotY;
    public final float scale;


    public ScalePivotTransformer(float pivotX, float pivotY, float scale) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.scale = scale;
    }

    @Override
    public Matrix getTransform(Matrix matrix, Rect rect, int intrinsicWidth, int intrinsicHeight, float touchX, float touchY) {
        matrix.getClass();
        rect.getClass();
        // Leftover space times the pivot, plus the rect edge: width 200 at left 10, image 100 and
        // scale 1.5 give (200-150)*0.5+10 = 35; an oversized image gives a negative share.
        float translateX = ((rect.width() - (intrinsicWidth * scale)) * pivotX) + rect.left;
        float translateY = ((rect.height() - (intrinsicHeight * scale)) * pivotY) + rect.top;
        // setScale resets the matrix first, so its prior contents are discarded before the
        // translation follows.
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        return matrix;
    }
}
