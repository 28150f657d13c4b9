/*
 * Lets the host report whether the screen has a notch and how tall the status bar is. The default
 * methods are building blocks for that check: system hooks reached by reflection, a package
 * feature query, and the platform cutout API.
 */
package io.dcloud.uts.baselib;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * What the host tells about the device screen: a notch and the status bar height. The default
 * methods read the vendors' own notch flags.
 */
public interface IUniDeviceAdapter {
    boolean hasNotchInScreen(Activity activity);

    int getStatusHeight(Context context);

    /**
     * Matches the given brand against either the manufacturer or the brand of the build, ignoring
     * case.
     */
    default boolean isAppointPhone(String brand) {
        return brand.equalsIgnoreCase(Build.MANUFACTURER) || brand.equalsIgnoreCase(Build.BRAND);
    }

    default boolean hasNotchInXiaomi() {
        // Here and in the other reflective checks, any failure, such as an absent class or method,
        // reads as no notch.
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            return (Integer) props.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    default boolean hasNotchInVivo(Activity activity) {
        try {
            Class<?> feature = activity.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(null, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    default boolean hasNotchInOppo(Activity activity) {
        // Asks the package manager for a system feature directly, with no reflection and nothing
        // caught.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    default boolean hasNotchInHuawei(Activity activity) {
        try {
            Class<?> util = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /** The display cutout on Android P and later, or null when there is none. */
    default DisplayCutout isAndroidP(Activity activity) {
        // Returns null below API 28, when there is no window, or when the decor view has no root
        // insets yet, such as before it is attached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity.getWindow() == null) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
