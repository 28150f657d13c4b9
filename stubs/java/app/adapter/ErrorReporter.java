// Stand-in for an R8-outlined failure report (obfuscated holder): logs the message with its subject and lets the caller go on.
package app.adapter;

import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {}

    public static void reportFailure(Object subject, String message) {
        Log.e("ErrorReporter", message + subject);
    }
}
