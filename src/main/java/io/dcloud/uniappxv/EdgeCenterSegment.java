/*
 * An immutable value holding a start point, a delta pair and a length as floats. Equality, hashing
 * and toString are all based on the five fields.
 */
package io.dcloud.uniappxv;

public final class EdgeCenterSegment {
    public final float startX;
    public final float startY;
    public final float deltaX;
    public final float deltaY;
    public final float length;

    public EdgeCenterSegment(float startX, float startY, float deltaX, float deltaY, float length) {
        this.startX = startX;
        this.startY = startY;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.length = length;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EdgeCenterSegment)) {
            return false;
        }
        EdgeCenterSegment edgeCenterSegment = (EdgeCenterSegment) other;
        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike ==. So
        // two segments holding NaN fields are equal, and segments differing only in the sign of
        // zero are not.
        return Float.compare(this.startX, edgeCenterSegment.startX) == 0 && Float.compare(this.startY, edgeCenterSegment.startY) == 0 && Float.compare(this.deltaX, edgeCenterSegment.deltaX) == 0 && Float.compare(this.deltaY, edgeCenterSegment.deltaY) == 0 && Float.compare(this.length, edgeCenterSegment.length) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds the five fields with multiplier 31 in declaration order. Float.hashCode uses the
        // same bit form that Float.compare relies on, so equal segments always hash alike.
        return (((((((Float.hashCode(this.startX) * 31) + Float.hashCode(this.startY)) * 31) + Float.hashCode(this.deltaX)) * 31) + Float.hashCode(this.deltaY)) * 31) + Float.hashCode(this.length);
    }

    @Override
    public final String toString() {
        // Prints the fields in declaration order, for example EdgeCenterSegment(startX=1.0,
        // startY=2.0, deltaX=0.5, deltaY=0.0, length=4.0).
        float f = this.startX;
        float f2 = this.startY;
        float f3 = this.deltaX;
        float f4 = this.deltaY;
        float f5 = this.length;
        StringBuilder sb = new StringBuilder();
        sb.append("EdgeCenterSegment(startX=");
        sb.append(f);
        sb.append(", startY=");
        sb.append(f2);
        sb.append(", deltaX=");
        sb.append(f3);
        sb.append(", deltaY=");
        sb.append(f4);
        sb.append(", length=");
        sb.append(f5);
        sb.append(")");
        return sb.toString();
    }
}
