// Stand-in for androidx.core ContextCompat.getDrawable (renamed in the tree).
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableLoader {
    private DrawableLoader() {}

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
