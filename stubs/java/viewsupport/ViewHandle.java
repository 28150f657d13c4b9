// Stand-in for androidx.core's obfuscated SoftwareKeyboardControllerCompat (renamed in the tree): the view the insets controller acts for.
package viewsupport;

import android.view.View;

public final class ViewHandle {
    public final View view;

    public ViewHandle(View view) {
        this.view = view;
    }
}
