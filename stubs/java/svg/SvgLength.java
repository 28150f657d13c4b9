// Stand-in for the SVG library's length (renamed in the tree): a number with a unit.
package svg;

public class SvgLength {
    public final float value;
    /** "", "px", "%", "pt", "pc", "mm", "cm", "in", "em" or "ex". */
    public final String unit;

    public SvgLength(float value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public boolean isPercent() {
        return "%".equals(unit);
    }

    /** Pixels, with percentages taken of reference. */
    public float resolve(SvgRenderer renderer, float reference) {
        return isPercent() ? reference * value / 100f : toPixels();
    }

    /** Pixels for an absolute length; -1 for a percentage. */
    public float toPixels() {
        switch (unit) {
            case "%": return -1f;
            case "pt": return value * 4f / 3f;
            case "pc": return value * 16f;
            case "mm": return value * 96f / 25.4f;
            case "cm": return value * 96f / 2.54f;
            case "in": return value * 96f;
            case "em": return value * 16f;
            case "ex": return value * 8f;
            default: return value;
        }
    }
}
