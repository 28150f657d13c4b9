package io.dcloud.uniappxv;

public final class EdgeInsets {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public EdgeInsets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EdgeInsets)) {
            return false;
        }
        EdgeInsets edgeInsets = (EdgeInsets) obj;
        if (Float.compare(this.left, edgeInsets.left) != 0) {
            return false;
        }
        if (Float.compare(this.top, edgeInsets.top) != 0) {
            return false;
        }
        if (Float.compare(this.right, edgeInsets.right) != 0) {
            return false;
        }
        return Float.compare(this.bottom, edgeInsets.bottom) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.bottom) + HashUtil.combineHash(this.right, HashUtil.combineHash(this.top, Float.hashCode(this.left) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ")";
    }
}
