/*
 * Delivers a MotionEvent to a view inside the root TabShellView after mapping it from the root's
 * coordinates into that view's local ones. Each dispatch method follows the same steps. It checks
 * that the view is under the root, builds the view-to-root matrix and inverts it, then transforms
 * a copy of the event, delivers it, and recycles the copy. The caller's event is never modified.
 * Both matrices are shared fields, so concurrent calls would overwrite each other's matrices.
 */
package io.dcloud.uniappxv;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class MatrixTouchDispatcher {

    public final TabShellView rootView;

    /**
     * The view-to-root transform, reset and rebuilt on every call.
     */
    public final Matrix viewMatrix;

    /**
     * The inverse of viewMatrix, which maps root coordinates into the target view's local space.
     */
    public final Matrix inverseMatrix;

    public MatrixTouchDispatcher(TabShellView rootView) {
        this.rootView = rootView;
        this.viewMatrix = new Matrix();
        this.inverseMatrix = new Matrix();
    }

    public final boolean dispatchTouch(View view, MotionEvent event, HierarchyMode mode) {
        // Returns false without delivering anything when the view is outside the root or its
        // transform cannot be inverted, for example a view scaled to zero.
        if (!isDescendantOfRoot(view) || !updateInverseMatrix(view)) {
            return false;
        }
        // Works on a copy so the caller's event keeps root coordinates. The copy is recycled in
        // finally, even when the handler throws.
        MotionEvent motionEventObtain = MotionEvent.obtain(event);
        try {
            motionEventObtain.transform(this.inverseMatrix);
            // Ordinal 0 dispatches through the view hierarchy, ordinal 1 hands the event to the view itself.
            int i = mode.ordinal();
            if (i == 0) {
                return view.dispatchTouchEvent(motionEventObtain);
            }
            if (i == 1) {
                // A view implementing ScrollableView gets the event through handleTouchEvent
                // instead of onTouchEvent.
                ScrollableView scrollableView = view instanceof ScrollableView ? (ScrollableView) view : null;
                if (scrollableView != null) {
                    return scrollableView.handleTouchEvent(motionEventObtain);
                }
                return view.onTouchEvent(motionEventObtain);
            }
            // Reached only for a mode whose ordinal is neither 0 nor 1.
            throw new androidx.fragment.app.z_2();
        } finally {
            motionEventObtain.recycle();
        }
    }

    public final void dispatchCancel(View view, MotionEvent event, HierarchyMode mode) {
        if (!isDescendantOfRoot(view) || !updateInverseMatrix(view)) {
            return;
        }
        MotionEvent motionEventObtain = MotionEvent.obtain(event);
        try {
            // Action 3 is MotionEvent.ACTION_CANCEL. It is set on the copy, so the target sees a
            // cancel at the mapped position while the original gesture event stays untouched.
            motionEventObtain.setAction(3);
            motionEventObtain.transform(this.inverseMatrix);
            int i = mode.ordinal();
            if (i == 0) {
                view.dispatchTouchEvent(motionEventObtain);
                return;
            }
            if (i == 1) {
                ScrollableView scrollableView = view instanceof ScrollableView ? (ScrollableView) view : null;
                if (scrollableView != null) {
                    scrollableView.handleTouchEvent(motionEventObtain);
                    return;
                } else {
                    view.onTouchEvent(motionEventObtain);
                    return;
                }
            }
            throw new androidx.fragment.app.z_2();
        } finally {
            motionEventObtain.recycle();
        }
    }

    /**
     * Sends a cancel only to the group's own intercept handler, not to its children, and ignores
     * the handler's answer.
     */
    public final void dispatchInterceptCancel(ViewGroup viewGroup, MotionEvent event) {
        if (!isDescendantOfRoot(viewGroup) || !updateInverseMatrix(viewGroup)) {
            return;
        }
        MotionEvent motionEventObtain = MotionEvent.obtain(event);
        try {
            motionEventObtain.setAction(3);
            motionEventObtain.transform(this.inverseMatrix);
            ScrollableView scrollableView = viewGroup instanceof ScrollableView ? (ScrollableView) viewGroup : null;
            if (scrollableView != null) {
                scrollableView.handleInterceptTouchEvent(motionEventObtain);
            } else {
                viewGroup.onInterceptTouchEvent(motionEventObtain);
            }
        } finally {
            motionEventObtain.recycle();
        }
    }

    /**
     * Asks the group whether it intercepts, with the event in the group's own coordinates. Returns
     * false when the group cannot be reached or its transform cannot be inverted.
     */
    public final boolean dispatchIntercept(ViewGroup viewGroup, MotionEvent event) {
        if (!isDescendantOfRoot(viewGroup) || !updateInverseMatrix(viewGroup)) {
            return false;
        }
        MotionEvent motionEventObtain = MotionEvent.obtain(event);
        try {
            motionEventObtain.transform(this.inverseMatrix);
            ScrollableView scrollableView = viewGroup instanceof ScrollableView ? (ScrollableView) viewGroup : null;
            if (scrollableView != null) {
                return scrollableView.handleInterceptTouchEvent(motionEventObtain);
            }
            return viewGroup.onInterceptTouchEvent(motionEventObtain);
        } finally {
            motionEventObtain.recycle();
        }
    }

    /**
     * Walks up through parents, and the passed view itself counts, so the root is its own
     * descendant. The walk ends with false at the first parent that is not a View, such as the
     * window's view root.
     */
    public final boolean isDescendantOfRoot(View view) {
        View currentView = view;
        while (true) {
            if (currentView == this.rootView) {
                return true;
            }
            ViewParent parent = currentView.getParent();
            currentView = parent instanceof View ? (View) parent : null;
            if (currentView == null) {
                return false;
            }
        }
    }

    // Maps the view into the root's coordinates and stores the inverse for transforming events.
    public final boolean updateInverseMatrix(View view) {
        TabShellView tabShellView = this.rootView;
        Matrix viewMatrix = this.viewMatrix;
        viewMatrix.reset();
        // False when mapToAncestor fails or the matrix is singular. Only on success does
        // inverseMatrix hold the new inverse.
        return ViewMatrixUtils.mapToAncestor(view, tabShellView, viewMatrix) && viewMatrix.invert(this.inverseMatrix);
    }
}
