/*
 * Returns AppLaunchActivity.classNameBytes decoded as UTF-8; the TextEffect argument is only
 * null-checked.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.activity.AppLaunchActivity;

public final class TextEffect {
    public static final String decodeAppName(TextEffect textEffect) {
        textEffect.getClass();
        return new String(AppLaunchActivity.classNameBytes, kotlin.text.Charsets.UTF_8);
    }
}
