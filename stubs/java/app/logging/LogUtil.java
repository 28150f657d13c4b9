// Stand-in for Fresco's FLog level checks (renamed in the tree), over android.util.Log.
package app.logging;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {}

    public static boolean isLoggable(int level) {
        return Log.isLoggable("Fresco", level);
    }

    public static void log(int level, String tag, String message) {
        Log.println(level, tag, message);
    }
}
