// Stand-in for androidx.core WindowInsetsCompat: wraps the platform WindowInsets.
package androidx.core.view;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class WindowInsetsCompat {
    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    /**
     * Gives the platform Insets and DisplayCutout types, where WindowInsetsCompat returns
     * androidx.core.graphics.Insets and DisplayCutoutCompat.
     */
    public Insets getInsets(int typeMask) {
        return insets.getInsets(typeMask);
    }

    public DisplayCutout getDisplayCutout() {
        return insets.getDisplayCutout();
    }

    public static final class Type {
        private Type() {}
        public static int navigationBars() { return WindowInsets.Type.navigationBars(); }
        public static int systemBars() { return WindowInsets.Type.systemBars(); }
        public static int displayCutout() { return WindowInsets.Type.displayCutout(); }
        public static int systemGestures() { return WindowInsets.Type.systemGestures(); }
    }
}
