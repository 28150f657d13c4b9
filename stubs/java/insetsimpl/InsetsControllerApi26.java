// Stand-in for androidx.core WindowInsetsControllerCompat.Impl26 (renamed in the tree): the flag-based controller of API 26-29.
package insetsimpl;

import android.view.Window;
import viewsupport.ViewHandle;

public class InsetsControllerApi26 extends InsetsControllerLegacy {
    public InsetsControllerApi26(Window window, ViewHandle viewHandle) {
        super(window, viewHandle);
    }
}
