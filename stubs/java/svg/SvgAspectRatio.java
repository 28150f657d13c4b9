// Stand-in for the SVG library's preserveAspectRatio (renamed in the tree): how a viewBox is fitted into the viewport.
package svg;

public class SvgAspectRatio {
    /** No uniform scaling ("none"). */
    public final boolean none;
    /** Alignment on each axis: 0 min, 0.5 mid, 1 max. */
    public final float alignX, alignY;
    /** Cover the viewport ("slice") instead of fitting inside it ("meet"). */
    public final boolean slice;

    public SvgAspectRatio(boolean none, float alignX, float alignY, boolean slice) {
        this.none = none;
        this.alignX = alignX;
        this.alignY = alignY;
        this.slice = slice;
    }

    public static SvgAspectRatio parse(String value) {
        if (value == null) return new SvgAspectRatio(false, 0.5f, 0.5f, false);
        String[] parts = value.trim().split("\\s+");
        String align = parts[0];
        boolean slice = parts.length > 1 && "slice".equals(parts[1]);
        if ("none".equals(align)) return new SvgAspectRatio(true, 0f, 0f, false);
        float ax = align.contains("xMin") ? 0f : align.contains("xMax") ? 1f : 0.5f;
        float ay = align.contains("YMin") ? 0f : align.contains("YMax") ? 1f : 0.5f;
        return new SvgAspectRatio(false, ax, ay, slice);
    }
}
