// Stand-in for androidx.core NestedScrollingParentHelper (obfuscated name): the accepted scroll axes, per input type.
package i0;

public class t_2 {
    /** Axes accepted for touch scrolling. */
    public int a;
    /** Axes accepted for non-touch (fling) scrolling. */
    public int b;
}
