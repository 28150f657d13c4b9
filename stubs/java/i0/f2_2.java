// Stand-in for androidx.core WindowInsetsControllerCompat.Impl30 (obfuscated name), over the platform controller.
package i0;

import android.view.Window;
import android.view.WindowInsetsController;
import insetsimpl.InsetsControllerApi30;

public class f2_2 extends fc.d_2 {
    public final ka.a_2 holder;
    /** The window the controller belongs to. */
    public Window c;

    public f2_2(WindowInsetsController controller, ka.a_2 holder) {
        super(new InsetsControllerApi30(controller, null));
        this.holder = holder;
    }
}
