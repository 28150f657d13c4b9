// Stand-in for an obfuscated argument-check helper (homed in okhttp3 by the tree): logs a bad argument as a warning; the caller goes on.
package okhttp3;

import android.util.Log;

public final class a_2 {
    private a_2() {}

    public static void q(String message) {
        Log.w("a_2", message);
    }
}
