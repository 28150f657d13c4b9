/*
 * Converts a backdrop blur given as null, a UniCSSUnitValue, a Number or a CSS string into a
 * ParsedBackdropFilter holding normalized CSS text and an optional unit value. Malformed, negative
 * or infinite input gives null. A blur of zero becomes "none" with no unit value. Unit code 2 is
 * written as px and 3 as rpx. Whole numbers print without a fraction, so 4.0 px becomes
 * "blur(4px)" and 2.5 px "blur(2.5px)".
 */
package io.dcloud.uniappxv;

import app.common.CommonUtils;
import io.dcloud.uniappxv.runtime.UniCSSUnitValue;

import java.util.Locale;
import java.util.regex.Matcher;

public abstract class BlurFilterParser {
    /**
     * Matches an optional plus sign, a decimal such as 3, 3. or .5, and an optional lowercase px
     * or rpx inside "blur( )". A minus sign never matches, and "blur" and the unit are
     * case-sensitive, unlike the "none" check.
     */
    public static final kotlin.text.Regex BLUR_PATTERN = new kotlin.text.Regex("^blur\\(\\s*([+]?(?:\\d+(?:\\.\\d*)?|\\.\\d+))\\s*(px|rpx)?\\s*\\)$");

    public static ParsedBackdropFilter parseBlurString(String css) {
        String trimmedCss = kotlin.text.StringsKt.trim(css).toString();
        if (kotlin.text.StringsKt.equals(trimmedCss, "none", true)) {
            return new ParsedBackdropFilter("none", null);
        }
        kotlin.text.Regex patternInstance = BLUR_PATTERN;
        Matcher matcher = patternInstance.toPattern().matcher(trimmedCss);
        kotlin.text.MatchResult match = !matcher.matches() ? null : patternInstance.matchEntire(trimmedCss);
        if (match == null) {
            return null;
        }
        // Group 1 is the number text; a digit string too long for a float parses to infinity and
        // is refused just below.
        Float floatOrNull = kotlin.text.StringsKt.toFloatOrNull((String) match.getGroupValues().get(1));
        if (floatOrNull == null) {
            return null;
        }
        float value = floatOrNull.floatValue();
        if (Math.abs(value) > Float.MAX_VALUE) {
            return null;
        }
        if (value < 0.0f) {
            return null;
        }
        // Group 2 is an empty string when no unit was written, which selects the unitless case.
        String unitStr = (String) match.getGroupValues().get(2);
        Locale locale = Locale.US;
        String lowerCase = CommonUtils.toLowerCaseIn(locale, unitStr, locale);
        // String switch: the hash picks a case and equals confirms it, so a colliding string still
        // returns null.
        switch (lowerCase.hashCode()) {
            case 0:
                if (lowerCase.equals("")) {
                    // A value without a unit is only accepted for zero.
                    if (value != 0.0f) {
                        return null;
                    }
                    return new ParsedBackdropFilter("none", null);
                }
                return null;
            case 3592:
                if (lowerCase.equals("px")) {
                    // unitStr is reused for the output text; zero px yields "none" and a null unit
                    // value.
                    unitStr = "none";
                    if (value != 0.0f) {
                        float valueToCheck = value % 1.0f;
                        String valStr = valueToCheck == 0.0f ? String.valueOf((int) value) : String.valueOf(value);
                        unitStr = "blur(" + valStr + "px)";
                    }
                    return new ParsedBackdropFilter(unitStr, value != 0.0f ? new UniCSSUnitValue(value, 2) : null);
                }
                return null;
            case 113146:
                if (lowerCase.equals("rpx")) {
                    unitStr = "none";
                    if (value != 0.0f) {
                        float valueToCheck = value % 1.0f;
                        String valStr = valueToCheck == 0.0f ? String.valueOf((int) value) : String.valueOf(value);
                        unitStr = "blur(" + valStr + "rpx)";
                    }
                    return new ParsedBackdropFilter(unitStr, value != 0.0f ? new UniCSSUnitValue(value, 3) : null);
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Dispatches on the runtime type; null means no blur, and any other unlisted type gives null.
     */
    public static ParsedBackdropFilter parseBlurValue(Object value) {
        if (value == null) {
            return new ParsedBackdropFilter("none", null);
        }
        if (value instanceof UniCSSUnitValue) {
            return parseBlurUnitValue((UniCSSUnitValue) value);
        }
        if (value instanceof Number) {
            return blurFromPixels(((Number) value).floatValue());
        }
        if (value instanceof String) {
            return parseBlurString((String) value);
        }
        return null;
    }

    public static ParsedBackdropFilter parseBlurUnitValue(UniCSSUnitValue value) {
        // The negated comparison also rejects NaN, since every comparison with NaN is false, as
        // well as both infinities.
        if (!(Math.abs(value.getValue()) <= Float.MAX_VALUE)) {
            return null;
        }
        if (value.getValue() < 0.0f) {
            return null;
        }
        if (value.getUnit() != 2 && value.getUnit() != 3) {
            return null;
        }
        if (value.getValue() == 0.0f) {
            return new ParsedBackdropFilter("none", null);
        }
        float valueToCheck = value.getValue() % 1.0f;
        String obj = valueToCheck == 0.0f ? String.valueOf((int) value.getValue()) : String.valueOf(value.getValue());
        // The incoming unit value object is returned with the text, not a new one.
        return new ParsedBackdropFilter("blur(" + obj + (value.getUnit() == 3 ? "rpx" : "px") + ")", value);
    }

    /**
     * A bare number is read as pixels, so 3 becomes "blur(3px)" with unit code 2.
     */
    public static ParsedBackdropFilter blurFromPixels(float pixels) {
        if (!(Math.abs(pixels) <= Float.MAX_VALUE)) {
            return null;
        }
        if (pixels < 0.0f) {
            return null;
        }
        if (pixels == 0.0f) {
            return new ParsedBackdropFilter("none", null);
        }
        float valueToCheck = pixels % 1.0f;
        String obj = valueToCheck == 0.0f ? String.valueOf((int) pixels) : String.valueOf(pixels);
        return new ParsedBackdropFilter("blur(" + obj + "px)", new UniCSSUnitValue(pixels, 2));
    }
}
