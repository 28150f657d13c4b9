// Stand-in for R8-outlined failure reports (obfuscated holder): each logs what went wrong and lets the caller go on.
package app.adapter;

import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {}

    public static void reportFailure(Object subject, String message) {
        Log.e("ErrorReporter", message + subject);
    }

    /** A value that no branch of the caller handles. */
    public static void reportUnexpectedState() {
        Log.e("ErrorReporter", "Unexpected state");
    }
}
