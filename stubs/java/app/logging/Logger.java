// Stand-in for Fresco's FLog (renamed in the tree): formatted info, warning and error lines tagged by class or name.
package app.logging;

import android.util.Log;

public final class Logger {
    private Logger() {}

    public static void info(Object arg, Class<?> cls, String format) {
        Log.i(cls.getSimpleName(), String.format((java.util.Locale) null, format, arg));
    }

    public static void warn(Class<?> cls, String format, Object... args) {
        Log.w(cls.getSimpleName(), String.format((java.util.Locale) null, format, args));
    }

    public static void error(Object[] args, String tag, String format) {
        Log.e(tag, String.format((java.util.Locale) null, format, args));
    }
}
