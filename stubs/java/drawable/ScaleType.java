// Stand-in for Fresco ScaleType constants under the name TabItemView uses.
package drawable;

public final class ScaleType {
    private ScaleType() {}

    /** Icons fit inside their box, centred. */
    public static final b6.o_2 ICON_FIT = b6.p_2.i;
}
