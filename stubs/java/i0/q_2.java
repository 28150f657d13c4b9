// Stand-in for androidx.core NestedScrollingChildHelper (obfuscated name): sends a view's nested scrolls to the parent that accepted them.
package i0;

import android.view.View;
import android.view.ViewParent;

public class q_2 {
    private static final int TYPE_TOUCH = 0;
    private final View view;
    private ViewParent touchParent;
    private ViewParent nonTouchParent;
    private int[] scratch;
    /** Whether nested scrolling is enabled. */
    public boolean d;

    public q_2(View view) {
        this.view = view;
    }

    private ViewParent parent(int type) {
        return type == TYPE_TOUCH ? touchParent : nonTouchParent;
    }

    private void setParent(int type, ViewParent parent) {
        if (type == TYPE_TOUCH) touchParent = parent; else nonTouchParent = parent;
    }

    /** setNestedScrollingEnabled */
    public void g(boolean enabled) {
        // Both input types are stopped here; androidx calls the view's own stopNestedScroll
        // instead, which ends only the touch scroll.
        if (d) {
            i(TYPE_TOUCH);
            i(1);
        }
        d = enabled;
    }

    /** hasNestedScrollingParent */
    public boolean f(int type) {
        return parent(type) != null;
    }

    /** startNestedScroll */
    public boolean h(int axes, int type) {
        if (f(type)) return true;
        if (!d) return false;
        View child = view;
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            boolean accepted;
            if (p instanceof s_2) {
                accepted = ((s_2) p).onStartNestedScroll(child, view, axes, type);
                if (accepted) ((s_2) p).onNestedScrollAccepted(child, view, axes, type);
            } else if (type == TYPE_TOUCH) {
                // A parent that implements only NestedScrollingParent2 takes this untyped path, so
                // it never gets non-touch scrolls; androidx's ViewParentCompat calls its typed
                // methods.
                accepted = p.onStartNestedScroll(child, view, axes);
                if (accepted) p.onNestedScrollAccepted(child, view, axes);
            } else {
                accepted = false;
            }
            if (accepted) {
                setParent(type, p);
                return true;
            }
            if (p instanceof View) child = (View) p;
        }
        return false;
    }

    /** stopNestedScroll */
    public void i(int type) {
        ViewParent p = parent(type);
        if (p == null) return;
        if (p instanceof s_2) ((s_2) p).onStopNestedScroll(view, type);
        else if (type == TYPE_TOUCH) p.onStopNestedScroll(view);
        setParent(type, null);
    }

    private int[] locationBefore(int[] offsetInWindow) {
        if (offsetInWindow == null) return null;
        view.getLocationInWindow(offsetInWindow);
        return new int[] {offsetInWindow[0], offsetInWindow[1]};
    }

    private void locationAfter(int[] offsetInWindow, int[] before) {
        if (offsetInWindow == null) return;
        view.getLocationInWindow(offsetInWindow);
        offsetInWindow[0] -= before[0];
        offsetInWindow[1] -= before[1];
    }

    /** dispatchNestedScroll; consumed, when given, collects what the parent used. */
    public boolean d(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        ViewParent p = parent(type);
        if (!d || p == null) return false;
        if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            return false;
        }
        int[] before = locationBefore(offsetInWindow);
        if (p instanceof s_2) {
            int[] sink = consumed != null ? consumed : new int[2];
            ((s_2) p).onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, sink);
        } else if (type == TYPE_TOUCH) {
            // For a parent that is not s_2, androidx adds the unconsumed deltas to consumed for
            // every type before the call; this stub adds them only for touch, after the call.
            p.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            if (consumed != null) {
                consumed[0] += dxUnconsumed;
                consumed[1] += dyUnconsumed;
            }
        }
        locationAfter(offsetInWindow, before);
        return true;
    }

    /** dispatchNestedPreScroll */
    public boolean c(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        ViewParent p = parent(type);
        if (!d || p == null) return false;
        if (dx == 0 && dy == 0) {
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            return false;
        }
        int[] before = locationBefore(offsetInWindow);
        if (consumed == null) {
            if (scratch == null) scratch = new int[2];
            consumed = scratch;
        }
        consumed[0] = 0;
        consumed[1] = 0;
        if (p instanceof s_2) ((s_2) p).onNestedPreScroll(view, dx, dy, consumed, type);
        else if (type == TYPE_TOUCH) p.onNestedPreScroll(view, dx, dy, consumed);
        locationAfter(offsetInWindow, before);
        return consumed[0] != 0 || consumed[1] != 0;
    }

    /** dispatchNestedFling */
    public boolean a(float velocityX, float velocityY, boolean consumed) {
        ViewParent p = parent(TYPE_TOUCH);
        return d && p != null && p.onNestedFling(view, velocityX, velocityY, consumed);
    }

    /** dispatchNestedPreFling */
    public boolean b(float velocityX, float velocityY) {
        ViewParent p = parent(TYPE_TOUCH);
        return d && p != null && p.onNestedPreFling(view, velocityX, velocityY);
    }
}
