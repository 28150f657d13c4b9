// Stand-in for androidx.interpolator FastOutSlowInInterpolator (obfuscated name): the (0.4, 0, 0.2, 1) cubic curve.
package w0;

import android.view.animation.PathInterpolator;

public class b_2 extends PathInterpolator {
    public b_2() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
