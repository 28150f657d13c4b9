// Stand-in for androidx.core WindowInsetsControllerCompat.Impl26 (obfuscated name).
package i0;

import android.view.Window;

public class e2_2 extends d2_2 {
    public e2_2(Window window, ka.a_2 holder) {
        super(window, holder);
    }
}
