// Stand-in for androidx.activity's obfuscated OnBackPressedDispatcher: hands back presses to the last enabled callback, else to the fallback.
package androidx.activity;

import androidx.fragment.app.o0_2;
import java.util.ArrayList;

public class e0_2 {
    /** The registered callbacks, in order. */
    public final Callbacks b = new Callbacks();
    /** The callback whose back handling is in progress. */
    public o0_2 c;
    private final Runnable fallback;

    public static final class Callbacks extends ArrayList<o0_2> {
        public int itemCount() {
            return size();
        }
    }

    public e0_2(Runnable fallback) {
        this.fallback = fallback;
    }

    private o0_2 lastEnabled() {
        for (int i = b.size() - 1; i >= 0; i--) {
            if (b.get(i).a) return b.get(i);
        }
        return null;
    }

    /** Back handling was cancelled. */
    public void b() {
        o0_2 callback = c != null ? c : lastEnabled();
        c = null;
        if (callback != null) callback.handleOnBackCancelled();
    }

    /** Back handling was cancelled by the system. */
    public void c() {
        b();
    }

    /** A back press: the last enabled callback handles it, else the fallback runs. */
    public void e() {
        o0_2 callback = c != null ? c : lastEnabled();
        c = null;
        if (callback != null) {
            callback.handleOnBackPressed();
        } else if (fallback != null) {
            fallback.run();
        }
    }
}
