// Stand-in for Media3's obfuscated Log: A logs an error with its throwable through android.util.Log.
package c1;

public final class b_2 {
    public static void A(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
