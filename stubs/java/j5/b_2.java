// Stand-in for Fresco FLog (obfuscated name): level checks and logging.
package j5;

import android.util.Log;

public final class b_2 {
    private b_2() {}

    public static boolean a(int level) {
        return Log.isLoggable("unknown", level);
    }

    public static void b(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
