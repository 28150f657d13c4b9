// Stand-in for a density helper (renamed in the tree): dp to whole pixels at the system density.
package mathutil;

import android.content.res.Resources;

public final class DensityUtil {
    private DensityUtil() {}

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
