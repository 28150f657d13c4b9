// Stand-in for Fresco's Preconditions (obfuscated name).
package i5;

public final class i_2 {
    private i_2() {}

    public static <T> T d(T reference, Object message) {
        if (reference == null) throw new NullPointerException(String.valueOf(message));
        return reference;
    }
}
