// Stand-in for androidx.core ViewCompat.setElevation under the name CircleImageView uses.
package viewcompat;

import android.view.View;

public final class ViewElevationCompat {
    private ViewElevationCompat() {}

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }
}
