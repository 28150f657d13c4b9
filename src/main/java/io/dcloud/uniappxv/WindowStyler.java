/*
 * Puts a window into edge-to-edge mode: content is laid out behind the status and navigation bars,
 * the bars become transparent, and later steps depend on the API level.
 */
package io.dcloud.uniappxv;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.dispatch3.RenderNodeHelper;
import ui.compat.DisplayCompat;

/**
 * Utility for configuring window status bar and navigation bar.
 */
public abstract class WindowStyler {

    public static void applyEdgeToEdge(Window window) {
        int flags = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // ORs into the current visibility flags, so flags that were already set are kept.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | flags);
        // setStatusBarColor and setNavigationBarColor only take effect while the window draws the
        // system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //状态栏透明
        window.setStatusBarColor(Color.TRANSPARENT);
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 26 the navigation bar color is left as it was.
        if (sdkInt >= Build.VERSION_CODES.O) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        // The API checks are independent, so an API 28 device gets the cutout call but not the
        // contrast call.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            RenderNodeHelper.disableNavigationBarContrast(window);
        }

        if (sdkInt >= Build.VERSION_CODES.P) {
            DisplayCompat.enableCutoutLayout(window.getAttributes());
        }
    }
}
