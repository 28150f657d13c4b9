// Stand-in for R8-outlined string helpers (obfuscated holder): concatenation, lower-casing, StringBuilder finishing.
package app.common;

import java.util.Locale;

public final class CommonUtils {
    private CommonUtils() {}

    public static String concatThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    /** Lower-cases the text with the given locale (the caller passes it twice). */
    public static String toLowerCaseIn(Locale locale, String text, Locale ignored) {
        return text.toLowerCase(locale);
    }

    public static String appendAndToString(StringBuilder builder, int value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}
