// Stand-in for androidx.core WindowInsetsControllerCompat.Impl26 (obfuscated name).
package i0;

import android.view.Window;

public class InsetsControllerApi26 extends InsetsControllerLegacy {
    public InsetsControllerApi26(Window window, Object holder) {
        super(window, holder);
    }
}
