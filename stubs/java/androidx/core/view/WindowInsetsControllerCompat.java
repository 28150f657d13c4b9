// Stand-in for androidx.core WindowInsetsControllerCompat: system-bar appearance through the platform WindowInsetsController.
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public class WindowInsetsControllerCompat {
    private final WindowInsetsController controller;

    /**
     * Ignores the view and uses only the API 30 window controller; androidx falls back to system
     * UI flags on older platforms.
     */
    public WindowInsetsControllerCompat(Window window, View view) {
        this.controller = window.getInsetsController();
    }

    private void setAppearance(boolean on, int flag) {
        if (controller != null) controller.setSystemBarsAppearance(on ? flag : 0, flag);
    }

    private boolean hasAppearance(int flag) {
        return controller != null && (controller.getSystemBarsAppearance() & flag) != 0;
    }

    public boolean isAppearanceLightNavigationBars() {
        return hasAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public void setAppearanceLightNavigationBars(boolean light) {
        setAppearance(light, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
