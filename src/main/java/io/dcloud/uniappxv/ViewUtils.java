/*
 * A view hierarchy helper. findRefreshParent walks upward from the given group, starting with the
 * group itself, and returns the first view that implements BackdropCapableView, or null.
 */
package io.dcloud.uniappxv;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ViewUtils {

    public static final View findRefreshParent(ViewGroup groupParent) {
        View p = groupParent;
        while (p != null) {
            if (p instanceof BackdropCapableView) {
                return p;
            } else {
                ViewParent parent = p.getParent();
                // The walk stops at the first parent that is not a View, such as the view root, so
                // it ends at the top of the hierarchy.
                p = parent instanceof View ? (View) parent : null;
            }
        }
        return null;
    }

}
