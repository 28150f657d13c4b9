// Stand-in for Fresco GenericDraweeHierarchy (obfuscated name): the scale type and rounding settings of a drawee view.
package c6;

public class a_2 {
    /** Rounding settings (no rounding is drawn by this stand-in). */
    public static class Rounding {
        /** Rounding mode: 0 bitmap only, 1 overlay color. */
        public int l;
        /** Overlay color. */
        public int m;

        public int getRoundingMode() {
            return l;
        }

        public void setRoundingMode(int mode) {
            l = mode;
        }

        public int getOverlayColor() {
            return m;
        }

        public void setOverlayColor(int color) {
            m = color;
        }
    }

    private final e6.c_2 view;
    /** The rounding settings. */
    public final Rounding e = new Rounding();

    public a_2(e6.c_2 view) {
        this.view = view;
    }

    /** setActualImageScaleType */
    public void h(b6.o_2 scaleType) {
        view.setActualScaleType(scaleType);
    }
}
