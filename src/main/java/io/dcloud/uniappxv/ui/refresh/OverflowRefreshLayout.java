/*
 * Makes a given inner view the content of a spinner pull-to-refresh layout, and adds overflow
 * clipping, a skew transform and an optional sticky header layer. The overflow and transform logic
 * lives in OverflowLayer and TransformableView default methods; the fields here hold the state
 * those defaults read and write through the getter and setter pairs. Overflow starts unset as
 * Integer.MIN_VALUE, which resolves to 1. Child views that are OverflowLayer are passed this
 * layout as they are added and removed. The sticky header is measured, laid out over the whole
 * area and brought to the front on attach.
 */
package io.dcloud.uniappxv.ui.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.uniappxv.RefreshHeader;
import io.dcloud.uniappxv.SpinnerRefreshLayout;
import io.dcloud.uniappxv.ZOrderLayout;
import io.dcloud.uniappxv.TransformSpec;
import io.dcloud.uniappxv.OverflowLayer;
import io.dcloud.uniappxv.TransformableView;
import io.dcloud.uniappxv.RefreshHeaderView;
import io.dcloud.uniappxv.ui.scrollview.ScrollContainerView;

import java.lang.ref.WeakReference;
import java.util.List;

public final class OverflowRefreshLayout extends SpinnerRefreshLayout implements OverflowLayer, TransformableView {
    public boolean hasLocalOverflowClipRef;
    public View innerView;
    /**
     * Integer.MIN_VALUE means no overflow was set; after setOverflow it is 0 or 1.
     */
    public int overflow;
    public boolean pendingOverflowSync;
    public WeakReference<ViewGroup> registeredOverflowAncestorTail;
    public WeakReference<ViewGroup> registeredOverflowParent;
    public Matrix skewMatrix;
    public ZOrderLayout stickyHeaderLayout;
    public TransformSpec transformSpec;
    public List<WeakReference<ViewGroup>> weakOverflowChildren;

    public OverflowRefreshLayout(Context context, View innerView) {
        super(context);
        this.innerView = innerView;
        // Both -1 values are MATCH_PARENT, so the content fills this layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        View view = getRefreshContent();
        // Any earlier content that is not innerView is removed before it is replaced, so only one
        // content view stays attached.
        if (view != null && !view.equals(innerView)) {
            removeView(getRefreshContent());
        }
        setRefreshContent(innerView);
        // The view is added only when it has no parent, because addView rejects a child that
        // already has one.
        if (innerView.getParent() == null) {
            addView(getRefreshContent(), layoutParams);
        }
        this.overflow = Integer.MIN_VALUE;
        this.transformSpec = new TransformSpec();
    }

    public final View getInnerView() {
        return this.innerView;
    }


    public final ZOrderLayout getStickyHeaderLayout() {
        return this.stickyHeaderLayout;
    }

    public final void setStickyHeaderLayout(ZOrderLayout zOrderLayout) {
        this.stickyHeaderLayout = zOrderLayout;
    }


    public final void setInnerView(View innerView) {
        this.innerView = innerView;
    }

    @Override
    public final boolean isOverflowVisibleFor(ViewGroup view) {
        return view instanceof ScrollContainerView;
    }

    @Override // android.view.ViewGroup
    public final void dispatchDraw(Canvas canvas) {
        // When no clip is needed, drawing skips the clip state reset and the canvas save.
        if (!needsOverflowClip()) {
            super.dispatchDraw(canvas);
            return;
        }
        OverflowLayer.super.resetClipState();
        int saveCount = OverflowLayer.super.saveOverflowClip(canvas);
        try {
            super.dispatchDraw(canvas);
        } finally {
            // A save count of -1 means nothing was saved. Restoring in finally keeps the canvas
            // save stack balanced even if child drawing throws.
            if (saveCount != -1) {
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override // android.view.View
    public final void draw(Canvas canvas) {
        // The matrix is concatenated before super.draw, so the background and the children are
        // both drawn skewed. The overflow mode is applied again on each skewed draw.
        Matrix skewMatrix = getSkewMatrix();
        if (skewMatrix != null) {
            applyOverflowMode(getOverflow());
            canvas.concat(skewMatrix);
        }
        super.draw(canvas);
    }

    @Override
    public final boolean isExplicitOverflowHidden() {
        // This is true for any set value, 0 or 1, and false only while overflow is unset.
        return getOverflow() != Integer.MIN_VALUE;
    }

    @Override
    public int getOverflow() {
        return this.overflow;
    }

    // Integer.MIN_VALUE marks an unset overflow; any other value is normalized to 0 or 1
    @Override
    public void setOverflow(int overflow) {
        // For example, setOverflow(5) stores 1 and setOverflow(0) stores 0. Passing the value
        // already stored returns early, without calling applyOverflowMode again.
        if (overflow != Integer.MIN_VALUE) {
            overflow = overflow != 0 ? 1 : 0;
        }
        if (this.overflow == overflow) {
            return;
        }
        this.overflow = overflow;
        applyOverflowMode(overflow);
    }

    @Override
    public int getResolvedOverflow() {
        // An unset overflow resolves to 1, so the resolved value is 0 only after an explicit
        // setOverflow(0).
        if (getOverflow() == Integer.MIN_VALUE) {
            return 1;
        }
        return getOverflow();
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The sticky header, and the refresh header when its spinner style value is true, are
        // raised above the content each time this layout is attached.
        View view = this.stickyHeaderLayout;
        if (view != null) {
            view.bringToFront();
        }
        RefreshHeader refreshHeader = getRefreshHeader();
        if (refreshHeader != null && refreshHeader.getSpinnerStyle().value) {
            ((RefreshHeaderView) refreshHeader).getView().bringToFront();
        }
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View view = this.stickyHeaderLayout;
        if (view != null) {
            // The sticky header is measured after super.onMeasure with the same parent specs,
            // because the base layout does not measure it.
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View view = this.stickyHeaderLayout;
        if (view != null) {
            // The header covers the full size of this layout from its own origin: for left 10 and
            // right 110 it gets width 100.
            view.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public Matrix getSkewMatrix() {
        return this.skewMatrix;
    }

    @Override
    public void setSkewMatrix(Matrix matrix) {
        this.skewMatrix = matrix;
    }

    @Override
    public final void addOverflowChild(ViewGroup view) {
        boolean overflowAttached = isOverflowAttached();
        boolean overflowClipNeeded = needsOverflowClip();
        // Both steps can run in one call: registration needs the overflow to be attached, and the
        // refresh needs a clip.
        if (overflowAttached || overflowClipNeeded) {
            if (overflowAttached) {
                updateOverflowParent(view);
            }
            if (overflowClipNeeded) {
                refreshOverflow();
            }
        }
    }

    @Override
    public final void removeOverflowChild(ViewGroup view) {
        releaseOverflowParent(view);
        // After the view is released, a sync is left pending only when the resolved overflow is 0.
        setPendingOverflowSync(getResolvedOverflow() == 0);
    }

    @Override
    public boolean getHasLocalOverflowClipRef() {
        return this.hasLocalOverflowClipRef;
    }

    @Override
    public void setHasLocalOverflowClipRef(boolean z) {
        this.hasLocalOverflowClipRef = z;
    }

    @Override
    public WeakReference<ViewGroup> getRegisteredOverflowAncestorTail() {
        return this.registeredOverflowAncestorTail;
    }

    @Override
    public void setRegisteredOverflowAncestorTail(WeakReference<ViewGroup> weakReference) {
        this.registeredOverflowAncestorTail = weakReference;
    }

    @Override
    public WeakReference<ViewGroup> getRegisteredOverflowParent() {
        return this.registeredOverflowParent;
    }

    @Override
    public void setRegisteredOverflowParent(WeakReference<ViewGroup> weakReference) {
        this.registeredOverflowParent = weakReference;
    }

    @Override
    public boolean getPendingOverflowSync() {
        return this.pendingOverflowSync;
    }

    @Override
    public void setPendingOverflowSync(boolean z) {
        this.pendingOverflowSync = z;
    }

    @Override
    public List<WeakReference<ViewGroup>> getWeakOverflowChildren() {
        return this.weakOverflowChildren;
    }

    @Override
    public void setWeakOverflowChildren(List<WeakReference<ViewGroup>> list) {
        this.weakOverflowChildren = list;
    }

    @Override
    public void setActiveOverflowTouchTarget(ViewGroup view) {
        OverflowLayer.super.setActiveOverflowTouchTarget(view);
    }

    @Override
    public TransformSpec getTransform() {
        return getTransformSpec();
    }

    @Override
    public void setTransform(TransformSpec transformSpec) {
        TransformableView.super.setTransform(transformSpec);
    }

    @Override
    public TransformSpec getTransformSpec() {
        return this.transformSpec;
    }

    @Override
    public void setTransformSpec(TransformSpec transformSpec) {
        this.transformSpec = transformSpec;
    }

    @Override
    public float[] getTransformOrigin() {
        return TransformableView.super.getTransformOrigin();
    }

    @Override
    public void setTransformOrigin(float[] origin) {
        TransformableView.super.setTransformOrigin(origin);
    }

    @Override // android.view.ViewGroup
    public final void onViewAdded(View view) {
        super.onViewAdded(view);
        // The added child, if it is an OverflowLayer, receives this layout through its
        // addOverflowChild.
        if (view instanceof OverflowLayer) {
            ((OverflowLayer) view).addOverflowChild(this);
        }
    }

    @Override // android.view.ViewGroup
    public final void onViewRemoved(View view) {
        // The child is told before super.onViewRemoved runs.
        if (view instanceof OverflowLayer) {
            ((OverflowLayer) view).removeOverflowChild(this);
        }
        super.onViewRemoved(view);
    }

    @Override
    public ViewGroup getImplView() {
        return this;
    }

    public final void setRefresherThreshold(float f) {
        View view;
        RefreshHeader refreshHeader = getRefreshHeader();
        // Without a header or a header view there is nothing to measure against, so the threshold
        // is left unchanged.
        if (refreshHeader == null || (view = ((RefreshHeaderView) refreshHeader).getView()) == null) {
            return;
        }
        int measuredHeight = view.getMeasuredHeight();
        // Trigger rate is the threshold over the header height: 120 over a 60 px header gives 2.0.
        // Heights of 0 or 1 leave the rate as it was and avoid dividing by zero.
        if (measuredHeight > 1) {
            setHeaderTriggerRate(f / measuredHeight);
        }
    }

    public final void setRefresherMaxDragDistance(float f) {
        View view;
        RefreshHeader refreshHeader = getRefreshHeader();
        if (refreshHeader == null || (view = ((RefreshHeaderView) refreshHeader).getView()) == null) {
            return;
        }
        // The abs check is false for NaN and for infinities, so those, zero and negative distances
        // all reset the max drag rate to 2.5.
        if (!(Math.abs(f) <= 3.4028235E38f) || f <= 0.0f) {
            setMaxDragRate(2.5f);
            return;
        }
        int measuredHeight = view.getMeasuredHeight();
        // For example, 300 over a 100 px header gives a rate of 3.0. A header height of 1 or less
        // falls back to 2.5.
        if (measuredHeight > 1) {
            setMaxDragRate(f / measuredHeight);
        } else {
            setMaxDragRate(2.5f);
        }
    }
}
