// Stand-in for androidx.core WindowInsetsControllerCompat.Impl30 (obfuscated name): status-bar appearance through the platform controller.
package i0;

import android.view.Window;
import android.view.WindowInsetsController;
import fc.InsetsController;

public class InsetsControllerApi30 extends InsetsController {
    public final WindowInsetsController controller;
    public final Object holder;
    public Window window;

    public InsetsControllerApi30(WindowInsetsController controller, Object holder) {
        this.controller = controller;
        this.holder = holder;
    }

    @Override
    public void setLightStatusBar(boolean light) {
        int flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        // The window field is never used here; androidx's Impl30 also sets the decor's
        // light-status flag through it.
        controller.setSystemBarsAppearance(light ? flag : 0, flag);
    }
}
