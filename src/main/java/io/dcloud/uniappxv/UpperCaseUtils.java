/*
 * Trims surrounding whitespace, then uppercases with Locale.ROOT so the result does not depend on
 * the device's language.
 */
package io.dcloud.uniappxv;

import java.util.Locale;

public abstract class UpperCaseUtils {
    public static String toUpperCaseTrimmed(String value) {
        String trimmed = kotlin.text.StringsKt.trim(value).toString();
        Locale locale = Locale.ROOT;
        return trimmed.toUpperCase(locale);
    }
}
