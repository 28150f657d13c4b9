package io.dcloud.uniappxv;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public abstract class DrawableUtils {
    public static final RoundedBorderDrawable findAnimatedDrawable(Drawable drawable) {
        if (drawable instanceof RoundedBorderDrawable) {
            return (RoundedBorderDrawable) drawable;
        }

        // Recursively find in layers
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int count = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < count; i++) {
                RoundedBorderDrawable found = findAnimatedDrawable(layerDrawable.getDrawable(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
