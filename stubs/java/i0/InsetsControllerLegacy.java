// Stand-in for androidx.core WindowInsetsControllerCompat.Impl20 (obfuscated name): status-bar appearance through system-UI flags.
package i0;

import android.view.View;
import android.view.Window;
import fc.InsetsController;

public class InsetsControllerLegacy extends InsetsController {
    public final Window window;
    public final Object holder;

    public InsetsControllerLegacy(Window window, Object holder) {
        this.window = window;
        this.holder = holder;
    }

    @Override
    public void setLightStatusBar(boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(light ? flags | flag : flags & ~flag);
    }
}
