// Stand-in for androidx.core ViewCompat under the name CircleImageView uses: the per-view animator map.
package viewcompat;

import android.view.View;
import java.util.WeakHashMap;

public final class ViewCompat {
    private ViewCompat() {}

    public static final WeakHashMap<View, Object> animatorMap = new WeakHashMap<>();
}
