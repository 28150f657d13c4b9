/*
 * While the owner's attachSticky flag is true, flings are replayed as ScrollContainerView.fling
 * with rounded, negated velocities, and scrolls are replayed as scrollBy with rounded distances.
 * Each callback still returns the default SimpleOnGestureListener result, so the listener never
 * reports a gesture as consumed. The owner is fixed at construction.
 */
package io.dcloud.uniappxv;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.uniappxv.ui.scrollview.ScrollContainerView;
import kotlin.math.MathKt;

/**
 * Gesture listener that forwards fling and scroll gestures of an attached sticky container to its original scroll view.
 */
public final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final StickyContainerView owner;

    public ScrollGestureListener(StickyContainerView stickyContainerView2) {
        owner = stickyContainerView2;
    }

    @Override
    public boolean onFling(
            final MotionEvent e1,
            final MotionEvent e2,
            final float velocityX,
            final float velocityY) {
        if (owner.attachSticky) {
            ViewGroup scrollParent = owner.getOriginalScrollView();
            // Only a ScrollContainerView receives the fling; any other scroll parent gets no fling
            // at all.
            if (scrollParent != null && scrollParent instanceof ScrollContainerView) {
                int scrollVx = MathKt.roundToInt(velocityX);
                int scrollVy = MathKt.roundToInt(velocityY);
                ScrollContainerView scrollContainerView2 = (ScrollContainerView)scrollParent;
                // Velocities are rounded, then negated; for example, velocityY 1500.4 becomes
                // fling(..., -1500).
                scrollContainerView2.fling(-scrollVx, -scrollVy);
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(
            final MotionEvent e1,
            final MotionEvent e2,
            final float distanceX,
            final float distanceY) {
        if (owner.attachSticky) {
            View scrollParent = owner.getOriginalScrollView();
            if (scrollParent != null) {
                // GestureDetector reports distance as previous minus current position, which
                // already matches scrollBy's sign, so it is passed on unnegated; a distanceY of
                // 10.6 scrolls by 11.
                int dx = MathKt.roundToInt(distanceX);
                int dy = MathKt.roundToInt(distanceY);
                scrollParent.scrollBy(dx, dy);
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
