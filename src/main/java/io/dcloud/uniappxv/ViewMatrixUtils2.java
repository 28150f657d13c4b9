/*
 * Computes the matrix that carries a node's coordinates up to the space of its nearest real native
 * view ancestor. computeViewMatrix climbs parents until isRealNativeView is true, then walks the
 * chain from the outermost node inward. For each node it composes a translation to its layout
 * position relative to the previous laid-out node, plus, for TransformableView nodes, the
 * transform applyTransform builds from its TransformSpec and origin. The outermost node also picks
 * up the render offsets of an OverflowViewGroup parent.
 */
package io.dcloud.uniappxv;

import android.graphics.Camera;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Collections;

import io.dcloud.uniappxv.ui.OverflowViewGroup;

public abstract class ViewMatrixUtils2 {
    public static void applyTransform(Matrix matrix, TransformSpec transformSpec, float[] origin) {
        float pivotY;
        TransformSpec spec = transformSpec;
        
        // These calls reject null arguments with a NullPointerException.
        matrix.getClass();
        spec.getClass();
        origin.getClass();
        // Missing origin entries default to 0, so an empty array pivots at the top-left corner.
        float originX = origin.length > 0 ? origin[0] : 0.0f;
        float originY = 1 < origin.length ? origin[1] : 0.0f;
        // Every step is a pre-operation, so a point is skewed first, then 3D-rotated, rotated,
        // scaled and finally translated.
        matrix.preTranslate(spec.translateX, spec.translateY);
        if (spec.scaleX != 1.0f || spec.scaleY != 1.0f) {
            pivotY = originY;
            matrix.preScale(spec.scaleX, spec.scaleY, originX, originY);
        } else {
            pivotY = originY;
        }
        // rotationZ takes precedence; rotation is used only when rotationZ is 0.
        float rotation = spec.rotationZ != 0.0f ? spec.rotationZ : spec.rotation;
        if (rotation != 0.0f) {
            matrix.preRotate(rotation, originX, pivotY);
        }
        if (spec.rotationX != 0.0f || spec.rotationY != 0.0f) {
            Matrix cameraMatrix = new Matrix();
            Camera camera = new Camera();
            camera.save();
            camera.setLocation(0.0f, 0.0f, -2.1474836E9f);
            camera.rotateX(spec.rotationX);
            camera.rotateY(spec.rotationY);
            camera.getMatrix(cameraMatrix);
            camera.restore();
            // Camera rotates about 0,0, so its matrix is wrapped to rotate around the origin
            // instead: origin (50,20) is moved to 0,0, rotated, then moved back.
            cameraMatrix.preTranslate(-originX, -pivotY);
            cameraMatrix.postTranslate(originX, pivotY);
            matrix.preConcat(cameraMatrix);
        }
        if (spec.skewX != 0.0f || spec.skewY != 0.0f) {
            // Skew angles are degrees turned into tangents for preSkew, so 45 degrees gives a
            // factor of 1.
            float tanX = (float) Math.tan(Math.toRadians(spec.skewX));
            float tanY = (float) Math.tan(Math.toRadians(spec.skewY));
            matrix.preSkew(tanX, tanY, originX, pivotY);
        }
    }

    public static Matrix computeViewMatrix(NativeView view) {
        ViewContainer parentView;
        ArrayList chain = new ArrayList();
        NativeView element = view;
        // Collects the node and its ancestors up to, but not including, the first real native
        // view; if the node itself is real, the chain is empty and the identity matrix is
        // returned.
        while (element != null && !element.isRealNativeView()) {
            chain.add(element);
            element = element.getParentView();
        }
        // Reversed so composition starts at the outermost node and each pre-concatenation appends
        // the next deeper step.
        Collections.reverse(chain);
        Matrix matrix = new Matrix();
        // Layout of the previous laid-out node; starting at zero takes the first offset as is
        // unless an OverflowViewGroup parent supplies render offsets.
        UniNativeLayout elementSize = new UniNativeLayout(0, 0, 0, 0);
        int index = 0;
        for (Object next : chain) {
            int nextIndex = index + 1;
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            NativeView child = (NativeView) next;
            UniNativeLayout layoutSize = child.getLayoutSize();
            if (layoutSize != null) {
                // Only the outermost chain entry, and only when it has a layout, gets the parent's
                // render offsets; negating them turns the subtraction below into an addition, so
                // offset 4 and left 10 translate by 14.
                if (index == 0) {
                    parentView = child.getParentView();
                    OverflowViewGroup container = parentView instanceof OverflowViewGroup ? (OverflowViewGroup) parentView : null;
                    if (container != null) {
                        OverflowViewGroup group = (OverflowViewGroup) container;
                        elementSize = new UniNativeLayout(-group.getChildRenderOffsetLeft(), -group.getChildRenderOffsetTop(), 0, 0);
                    }
                }
                Matrix stepMatrix = new Matrix();
                // With A at left 10 and its child B at left 25, the steps translate by 10 and then
                // 15.
                stepMatrix.preTranslate(layoutSize.left - elementSize.left, layoutSize.top - elementSize.top);
                if (child instanceof TransformableView) {
                    TransformableView transformableView = (TransformableView) child;
                    // The node's own transform follows its translation, so it acts in the node's
                    // local frame around its transform origin.
                    applyTransform(stepMatrix, transformableView.getTransformSpec(), transformableView.getTransformOrigin());
                }
                matrix.preConcat(stepMatrix);
                // A node with a null layout is skipped and leaves this unchanged, so the next node
                // is measured from the last laid-out ancestor.
                elementSize = layoutSize;
            }
            index = nextIndex;
        }
        return matrix;
    }
}
