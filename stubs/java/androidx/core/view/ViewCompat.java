// Stand-in for androidx.core ViewCompat: the insets and nested-scroll members, over the platform View.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {
    public static final int TYPE_TOUCH = 0;
    public static final int TYPE_NON_TOUCH = 1;
    public static final int SCROLL_AXIS_NONE = 0;
    public static final int SCROLL_AXIS_VERTICAL = 2;

    private ViewCompat() {}

    public static WindowInsetsCompat getRootWindowInsets(View view) {
        // Calls the API 23 View method with no level check; ViewCompat returns null on older
        // platforms.
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : WindowInsetsCompat.toWindowInsetsCompat(insets);
    }

    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) ->
                listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets)).toWindowInsets());
    }

    public static WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsets platform = insets.toWindowInsets();
        WindowInsets result = view.onApplyWindowInsets(platform);
        return result == platform ? insets : WindowInsetsCompat.toWindowInsetsCompat(result);
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
