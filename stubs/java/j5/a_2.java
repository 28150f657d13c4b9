// Stand-in for Fresco FLog (obfuscated name): error logging.
package j5;

import android.util.Log;

public final class a_2 {
    private a_2() {}

    public static void c(Class<?> cls, Throwable tr, String format, Object... args) {
        Log.e(cls.getSimpleName(), String.format(null, format, args), tr);
    }
}
