package io.dcloud.uniappxv;

import android.graphics.Matrix;
import android.view.View;

/**
 * A view that draws with a CSS transform. By default the transform goes onto the Android view's
 * own properties (translation, scale, rotations) and the skew into a matrix the view draws with;
 * the transform origin is the view's pivot.
 */
public interface TransformableView {
    TransformSpec getTransformSpec();

    void setTransformSpec(TransformSpec spec);

    Matrix getSkewMatrix();

    void setSkewMatrix(Matrix matrix);

    default TransformSpec getTransform() {
        return getTransformSpec();
    }

    /** A null transform is the identity. */
    default void setTransform(TransformSpec transform) {
        TransformSpec spec = transform != null ? transform : new TransformSpec();
        setTransformSpec(spec);
        if (this instanceof View) {
            View view = (View) this;
            view.setTranslationX(spec.translateX);
            view.setTranslationY(spec.translateY);
            view.setScaleX(spec.scaleX);
            view.setScaleY(spec.scaleY);
            view.setRotation(spec.rotation + spec.rotationZ);
            view.setRotationX(spec.rotationX);
            view.setRotationY(spec.rotationY);
        }
        if (spec.skewX != 0f || spec.skewY != 0f) {
            Matrix skew = new Matrix();
            skew.setSkew((float) Math.tan(Math.toRadians(spec.skewX)), (float) Math.tan(Math.toRadians(spec.skewY)));
            setSkewMatrix(skew);
        } else {
            setSkewMatrix(null);
        }
    }

    /** The pivot in px, or null for a view that is not an Android view. */
    default float[] getTransformOrigin() {
        if (this instanceof View) {
            View view = (View) this;
            return new float[]{view.getPivotX(), view.getPivotY()};
        }
        return null;
    }

    default void setTransformOrigin(float[] origin) {
        if (this instanceof View && origin != null && origin.length >= 2) {
            View view = (View) this;
            view.setPivotX(origin[0]);
            view.setPivotY(origin[1]);
        }
    }
}
