// Stand-in for androidx.lifecycle's obfuscated saved-state support: one state bundle per owner.
package androidx.lifecycle;

import android.os.Bundle;
import java.util.Map;
import java.util.WeakHashMap;

public final class j0_2 {
    private static final Map<u0_2, Bundle> states = new WeakHashMap<>();

    private j0_2() {}

    public static synchronized Bundle e(u0_2 owner) {
        Bundle state = states.get(owner);
        if (state == null) {
            state = new Bundle();
            states.put(owner, state);
        }
        return state;
    }
}
