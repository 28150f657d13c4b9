// Stand-in for androidx.core OnApplyWindowInsetsListener: the listener ViewCompat installs on a view.
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
