// Stand-in for R8-outlined string helpers (obfuscated name): three-string concatenation and locale lower-casing.
package d4;

import java.util.Locale;

public final class b_2 {
    private b_2() {}

    public static String i(String a, String b, String c) {
        return a + b + c;
    }

    public static String m(Locale locale, String value, Locale again) {
        return value.toLowerCase(locale);
    }
}
