/*
 * An immutable triple of touch counts with value equality, hashing and toString. Two payloads are
 * equal only when all three counts match.
 */
package io.dcloud.uniappxv;

public final class TouchBridgePayload {
    public final int touchCount;
    public final int changedTouchCount;
    public final int nextLastMoveTouchCount;

    public TouchBridgePayload(int touchCount, int changedTouchCount, int nextLastMoveTouchCount) {
        this.touchCount = touchCount;
        this.changedTouchCount = changedTouchCount;
        this.nextLastMoveTouchCount = nextLastMoveTouchCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TouchBridgePayload)) {
            return false;
        }
        TouchBridgePayload touchBridgePayload = (TouchBridgePayload) other;
        return this.touchCount == touchBridgePayload.touchCount && this.changedTouchCount == touchBridgePayload.changedTouchCount && this.nextLastMoveTouchCount == touchBridgePayload.nextLastMoveTouchCount;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so counts 1, 2 and 3 hash to (1*31+2)*31+3 =
        // 1026.
        return (((Integer.hashCode(this.touchCount) * 31) + Integer.hashCode(this.changedTouchCount)) * 31) + Integer.hashCode(this.nextLastMoveTouchCount);
    }

    @Override
    public final String toString() {
        return "TouchBridgePayload(touchCount=" + this.touchCount + ", changedTouchCount=" + this.changedTouchCount + ", nextLastMoveTouchCount=" + this.nextLastMoveTouchCount + ")";
    }
}
