// Stand-in for androidx.core WindowInsetsControllerCompat.Impl20 (renamed in the tree): system-UI visibility flags on the decor view.
package insetsimpl;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import insetscontrol.InsetsController;
import viewsupport.ViewHandle;

public class InsetsControllerLegacy extends InsetsController {
    public final Window window;
    public final ViewHandle viewHandle;

    public InsetsControllerLegacy(Window window, ViewHandle viewHandle) {
        this.window = window;
        this.viewHandle = viewHandle;
    }

    private void setFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    /**
     * Compat type bits other than 1 and 2 are ignored; androidx's Impl20 also hides and shows the
     * soft keyboard for the IME type.
     */
    @Override
    public void hide(int types) {
        if ((types & STATUS_BARS) != 0) setFlag(View.SYSTEM_UI_FLAG_FULLSCREEN, true);
        if ((types & NAVIGATION_BARS) != 0) setFlag(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, true);
    }

    @Override
    public void show(int types) {
        if ((types & STATUS_BARS) != 0) {
            setFlag(View.SYSTEM_UI_FLAG_FULLSCREEN, false);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if ((types & NAVIGATION_BARS) != 0) setFlag(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, false);
    }

    @Override
    public void applyHiddenBarsBehavior() {
        setFlag(View.SYSTEM_UI_FLAG_IMMERSIVE, false);
        setFlag(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
    }
}
