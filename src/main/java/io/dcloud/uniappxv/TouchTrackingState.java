/*
 * Mutable touch counters that start with moves allowed, both indexes at -1, and the max and last
 * counts at Integer.MIN_VALUE.
 */
package io.dcloud.uniappxv;

public final class TouchTrackingState {

    public int lastActionIndex;
    public boolean lastMoveAllowed;
    public int lastPointerIndex;
    public int lastTouchCount;
    public int maxTouchCount;
    public int touchCount;

    public TouchTrackingState() {
        this.lastMoveAllowed = true;
        this.lastActionIndex = -1;
        this.lastPointerIndex = -1;
        // Integer.MIN_VALUE acts as an unset marker, and any real count compares greater than it.
        this.maxTouchCount = Integer.MIN_VALUE;
        this.lastTouchCount = Integer.MIN_VALUE;
    }
}
