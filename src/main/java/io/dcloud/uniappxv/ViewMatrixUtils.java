/*
 * Pre-multiplies into matrix the transform from a view's coordinates to an ancestor's. It recurses
 * up to the ancestor first, so each level's offset and own matrix are applied from the top down.
 * If the ancestor is not above the view, it returns false and leaves the matrix unchanged.
 */
package io.dcloud.uniappxv;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

public abstract class ViewMatrixUtils {
    public static final boolean mapToAncestor(View view, View ancestor, Matrix matrix) {
        View current = view;
        if (current == ancestor) {
            return true;
        }
        ViewParent parent = view.getParent();
        View parentView = parent instanceof View ? (View) parent : null;
        if (parentView == null) {
            return false;
        }
        if (!mapToAncestor(parentView, ancestor, matrix)) {
            return false;
        }
        // The offset is the view's position inside its parent minus the parent's scroll.
        matrix.preTranslate(current.getLeft() - parentView.getScrollX(), current.getTop() - parentView.getScrollY());
        if (!current.getMatrix().isIdentity()) {
            matrix.preConcat(current.getMatrix());
        }
        return true;
    }
}
