/*
 * An immutable pair of a z-index and a logical index with value equality. Two instances holding
 * the same two ints are interchangeable as map or set keys.
 */
package io.dcloud.uniappxv;

public final class LogicalDrawOwner {
    public final int zIndex;
    public final int logicalIndex;

    public LogicalDrawOwner(int zIndex, int logicalIndex) {
        this.zIndex = zIndex;
        this.logicalIndex = logicalIndex;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LogicalDrawOwner)) {
            return false;
        }
        LogicalDrawOwner logicalDrawOwner = (LogicalDrawOwner) other;
        return this.zIndex == logicalDrawOwner.zIndex && this.logicalIndex == logicalDrawOwner.logicalIndex;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so zIndex 2 with logicalIndex 5 hashes to
        // 2*31+5 = 67.
        return (Integer.hashCode(this.zIndex) * 31) + Integer.hashCode(this.logicalIndex);
    }

    @Override
    public final String toString() {
        return "LogicalDrawOwner(zIndex=" + this.zIndex + ", logicalIndex=" + this.logicalIndex + ")";
    }
}
