// Stand-in for androidx.core WindowInsetsControllerCompat.Impl30 (renamed in the tree): the platform WindowInsetsController.
package insetsimpl;

import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import insetscontrol.InsetsController;
import viewsupport.ViewHandle;

public class InsetsControllerApi30 extends InsetsController {
    public final WindowInsetsController controller;
    public final ViewHandle viewHandle;
    public Window window;

    public InsetsControllerApi30(WindowInsetsController controller, ViewHandle viewHandle) {
        this.controller = controller;
        this.viewHandle = viewHandle;
    }

    /**
     * Only bits 1 and 2 are mapped, and any other bits are dropped; androidx maps every compat
     * type, including the caption bar and the IME, to its platform type.
     */
    static int platformTypes(int types) {
        int result = 0;
        if ((types & STATUS_BARS) != 0) result |= WindowInsets.Type.statusBars();
        if ((types & NAVIGATION_BARS) != 0) result |= WindowInsets.Type.navigationBars();
        return result;
    }

    @Override
    public void hide(int types) {
        controller.hide(platformTypes(types));
    }

    @Override
    public void show(int types) {
        controller.show(platformTypes(types));
    }

    @Override
    public void applyHiddenBarsBehavior() {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
