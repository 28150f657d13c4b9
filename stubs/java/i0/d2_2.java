// Stand-in for androidx.core WindowInsetsControllerCompat.Impl20 (obfuscated name), over system-UI flags.
package i0;

import android.view.Window;
import insetsimpl.InsetsControllerLegacy;

public class d2_2 extends fc.d_2 {
    public final ka.a_2 holder;

    public d2_2(Window window, ka.a_2 holder) {
        super(new InsetsControllerLegacy(window, null));
        this.holder = holder;
    }
}
