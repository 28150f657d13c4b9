// Stand-in for Fresco ScalingUtils.ScaleType constants (obfuscated name): fit-center (i), center-crop (f) and fit-xy (l).
package b6;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class p_2 {
    private p_2() {}

    /** Fit the whole image, centred, keeping its aspect ratio. */
    public static final o_2 i = (m, r, w, h, fx, fy) -> {
        float scale = Math.min(r.width() / (float) w, r.height() / (float) h);
        m.setScale(scale, scale);
        m.postTranslate(r.left + (r.width() - w * scale) * 0.5f, r.top + (r.height() - h * scale) * 0.5f);
        return m;
    };

    /** Fill the rectangle, centred, keeping the aspect ratio and cropping the overflow. */
    public static final o_2 f = (m, r, w, h, fx, fy) -> {
        float scale = Math.max(r.width() / (float) w, r.height() / (float) h);
        m.setScale(scale, scale);
        m.postTranslate(r.left + (r.width() - w * scale) * 0.5f, r.top + (r.height() - h * scale) * 0.5f);
        return m;
    };

    /** Stretch to the rectangle. */
    public static final o_2 l = (m, r, w, h, fx, fy) -> {
        m.setScale(r.width() / (float) w, r.height() / (float) h);
        m.postTranslate(r.left, r.top);
        return m;
    };
}
