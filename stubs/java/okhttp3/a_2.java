// Stand-in for an obfuscated argument-check helper (homed in okhttp3 by the tree): rejects a bad argument.
package okhttp3;

public final class a_2 {
    private a_2() {}

    public static void q(String message) {
        throw new IllegalArgumentException(message);
    }
}
