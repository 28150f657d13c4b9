/*
 * Returns ShadowDrawable on Android API 31 and later, and BoxShadowDrawable2 on older versions.
 */
package io.dcloud.uniappxv;

import android.os.Build;

public abstract class PlatformFactory {
    public static BoxShadowDrawable createPlatformImpl() {
        if (Build.VERSION.SDK_INT >= 31) {
            return new ShadowDrawable();
        }
        return new BoxShadowDrawable2();
    }
}
