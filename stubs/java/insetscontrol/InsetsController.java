// Stand-in for androidx.core WindowInsetsControllerCompat.Impl (renamed in the tree): hides and shows system bars by compat type (1 status, 2 navigation).
package insetscontrol;

public abstract class InsetsController {
    public static final int STATUS_BARS = 1;
    public static final int NAVIGATION_BARS = 2;

    public abstract void hide(int types);

    public abstract void show(int types);

    /** Hidden bars come back for a while on a swipe from the edge. */
    public abstract void applyHiddenBarsBehavior();
}
