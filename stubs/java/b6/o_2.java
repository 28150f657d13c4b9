// Stand-in for Fresco ScalingUtils.ScaleType (obfuscated name): places an image of a given size in a rectangle.
package b6;

import android.graphics.Matrix;
import android.graphics.Rect;

public interface o_2 {
    Matrix getTransform(Matrix outTransform, Rect parentBounds, int childWidth, int childHeight, float focusX, float focusY);
}
