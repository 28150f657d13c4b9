/*
 * Adapts a plain Android View to the NativeView and TransformableView contracts. Before attachView
 * supplies a view, alpha, transform spec, transform origin and layout size are kept in fields.
 * attachView replays them onto the view, and later setters write to both the field and the view.
 * Reads prefer the live view and fall back to the stored values. destroy drops the view and the
 * parent links and resets alpha and the transforms to their defaults.
 */
package io.dcloud.uniappxv;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public final class NativeViewWrapper implements NativeView, TransformableView {
    /**
     * Null before attachView and after destroy. Every method that touches the view checks it
     * first.
     */
    public View androidView;
    public Matrix skewMatrix;
    public TransformSpec transformSpec;
    /**
     * The last origin that was set, kept as a copy. It is read only while no view is attached,
     * since an attached view's pivot is reported instead.
     */
    public float[] transformOrigin;
    public ViewGroup realParentView;
    public ViewContainer parentView;
    /**
     * The last layout box, applied again when a view is attached later.
     */
    public UniNativeLayout layoutSize;

    @Override
    public final TransformSpec getTransform() {
        return getTransformSpec();
    }

    @Override
    public final float[] getTransformOrigin() {
        // An attached view reports its live pivot. Otherwise a copy of the stored origin is
        // returned so callers cannot change the field. With neither, the origin is 0,0.
        if (androidView != null) {
            return new float[]{androidView.getPivotX(), androidView.getPivotY()};
        }
        if (transformOrigin != null) {
            return Arrays.copyOf(transformOrigin, transformOrigin.length);
        }
        return new float[]{0f, 0f};
    }

    /**
     * isDisplayed reports this flag, which only setFixed changes. It is independent of the view's
     * visibility.
     */
    public boolean fixed;
    public int zIndex;
    /**
     * Starts at 1 and holds alpha set before attachView, so the view receives it on attach.
     */
    public float alpha = 1f;
    // ---- Lifecycle ----

    /**
     * Called when a native Android View is attached to this wrapper.
     * Transfers the stored layout size to the native view's layout params.
     */
    public final void attachView(View view) {
        androidView = view;
        // Apply stored layout size to the new view
        if (layoutSize != null && androidView != null) {
            PositionedLayoutParams lp = new PositionedLayoutParams(
                    layoutSize.left, layoutSize.top, layoutSize.width, layoutSize.height);
            // The box is applied at once: params, an EXACTLY measure, then layout at left and top.
            lp.explicitLayout = true;
            androidView.setLayoutParams(lp);
            // Force immediate measurement and layout
            int widthSpec = View.MeasureSpec.makeMeasureSpec(layoutSize.width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(layoutSize.height, View.MeasureSpec.EXACTLY);
            androidView.measure(widthSpec, heightSpec);
            // Right and bottom edges are left+width and top+height. For example, left 10, top 20,
            // width 100 and height 50 lay out from 10,20 to 110,70.
            androidView.layout(layoutSize.left, layoutSize.top,
                    layoutSize.left + layoutSize.width, layoutSize.top + layoutSize.height);
        }
        // Transfer pending alpha to the new view
        if (androidView != null) {
            androidView.setAlpha(alpha);
        }
        // Transfer pending transforms to the new view
        if (androidView != null) {
            // Only stored values are replayed. A null spec or origin leaves the new view
            // unchanged, and no empty spec is created here.
            TransformSpec spec = transformSpec;
            if (spec != null) {
                TransformableView.super.setTransform(spec);
            }
            float[] origin = transformOrigin;
            if (origin != null) {
                // setTransformOrigin copies the array into the field again and passes it to the
                // interface default.
                setTransformOrigin(origin);
            }
        }
    }

    /**
     * Releases native view references and clears state.
     */
    @Override
    public final void destroy() {
        if (androidView != null) {
            androidView.setOnTouchListener(null);
        }
        androidView = null;
        // A later attachView starts from default alpha and no transforms. layoutSize, fixed and
        // zIndex are kept.
        alpha = 1f;
        transformSpec = null;
        transformOrigin = null;
        skewMatrix = null;
        setParentView(null);
        setRealParentView(null);
    }

    @Override
    public final boolean isRealNativeView() {
        return true;
    }

    @Override
    public final boolean isDisplayed() {
        return fixed;
    }

    @Override
    public final float getAlpha() {
        // Reading from the view picks up changes made directly on it.
        if (androidView != null) {
            return androidView.getAlpha();
        }
        return alpha;
    }

    @Override
    public final void setAlpha(float alpha) {
        this.alpha = alpha;
        if (androidView != null) {
            androidView.setAlpha(alpha);
        }
    }

    @Override
    public final void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public final int getZIndex() {
        return zIndex;
    }

    @Override
    public final void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public final TransformSpec getTransformSpec() {
        TransformSpec spec = transformSpec;
        // Created lazily, so callers always get a non-null spec they can modify in place.
        // getTransform also goes through here.
        if (spec == null) {
            spec = new TransformSpec();
            transformSpec = spec;
        }
        return spec;
    }

    @Override
    public final void setTransformSpec(TransformSpec spec) {
        // Null is accepted and makes the next getTransformSpec create a fresh spec. The view is
        // not updated here.
        transformSpec = spec;
    }

    @Override
    public final void setTransformOrigin(float[] origin) {
        // Copying keeps the stored origin unaffected by later changes to the caller's array.
        transformOrigin = Arrays.copyOf(origin, origin.length);
        TransformableView.super.setTransformOrigin(origin);
    }

    @Override
    public final Matrix getSkewMatrix() {
        return skewMatrix;
    }

    @Override
    public final void setSkewMatrix(Matrix matrix) {
        skewMatrix = matrix;
    }

    /**
     * Does nothing. The wrapper draws no content of its own.
     */
    @Override
    public final void drawContent(Canvas canvas) {
    }

    @Override
    public final void onAttach() {
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public final ViewGroup getRealParentView() {
        return realParentView;
    }

    @Override
    public final void setRealParentView(ViewGroup newRealParentView) {
        realParentView = newRealParentView;
    }

    @Override
    public final ViewContainer getParentView() {
        return parentView;
    }

    @Override
    public final void setParentView(ViewContainer newParentView) {
        parentView = newParentView;
    }

    public final void onScroll(float scrollX, float scrollY) {
    }

    @Override
    public final void invalidate() {
        if (androidView != null) {
            androidView.invalidate();
        }
    }

    @Override
    public final int getVisibility() {
        if (androidView != null) {
            return androidView.getVisibility();
        }
        // With no view the wrapper reports VISIBLE. setVisibility is not stored, so a value set
        // before attachView has no effect.
        return View.VISIBLE;
    }

    @Override
    public final void setVisibility(int visibility) {
        if (androidView != null) {
            androidView.setVisibility(visibility);
        }
    }

    @Override
    public final void setLayoutSize(UniNativeLayout layoutSize) {
        // Stored first so that a view attached later gets it. While a view is attached the
        // argument must be non-null, because its fields are read directly.
        this.layoutSize = layoutSize;
        if (androidView != null) {
            PositionedLayoutParams lp = new PositionedLayoutParams(
                    layoutSize.left, layoutSize.top, layoutSize.width, layoutSize.height);
            lp.explicitLayout = true;
            androidView.setLayoutParams(lp);
            // Re-measure and layout after layout params change
            int widthSpec = View.MeasureSpec.makeMeasureSpec(layoutSize.width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(layoutSize.height, View.MeasureSpec.EXACTLY);
            androidView.measure(widthSpec, heightSpec);
            androidView.layout(layoutSize.left, layoutSize.top,
                    layoutSize.left + layoutSize.width, layoutSize.top + layoutSize.height);
        }
    }

    @Override
    public final UniNativeLayout getLayoutSize() {
        return layoutSize;
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        // Padding and background reach only an attached view. They are not kept for a later
        // attachView.
        if (androidView != null) {
            androidView.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public final void setBackground(Drawable background) {
        if (androidView != null) {
            androidView.setBackground(background);
        }
    }

    /**
     * Does nothing, so children cannot be added through this wrapper.
     */
    @Override
    public final void addChildView(View childView, int zIndex) {
    }

    @Override
    public final View getAndroidView() {
        return androidView;
    }

    @Override
    public final void setRenderMode(int renderMode) {
    }
}
