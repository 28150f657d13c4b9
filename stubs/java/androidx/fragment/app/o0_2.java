// Stand-in for the obfuscated OnBackPressedCallback of androidx.activity (homed in androidx.fragment.app by the tree).
package androidx.fragment.app;

import androidx.activity.c_2;
import java.util.concurrent.CopyOnWriteArrayList;

public class o0_2 {
    /** Whether the callback is enabled. */
    public boolean a;
    /** Handles that remove this callback from its dispatcher. */
    public final CopyOnWriteArrayList<c_2> b = new CopyOnWriteArrayList<>();
    /** Hook run when enabled state changes (a kotlin Function0), or null. */
    public Object c;

    public o0_2(boolean enabled) {
        this.a = enabled;
    }

    public void handleOnBackPressed() {
    }

    public void handleOnBackCancelled() {
    }
}
