// Stand-in for an R8-outlined helper (obfuscated name): two-string concatenation.
package p;

public final class f_2 {
    private f_2() {}

    public static String b(String a, String b) {
        return a + b;
    }
}
