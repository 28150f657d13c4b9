/*
 * Converts CSS font-weight between codes and names. Codes 0 to 3 stand for normal, bold, lighter
 * and bolder. Other integers and numeric strings come back as raw weights. Unknown or non-string
 * input falls back to Normal.
 */
package io.dcloud.uniappxv.runtime

object UniCSSFontWeightType {
    const val Normal: Int = 0;
    const val Bold: Int = 1;
    const val Lighter: Int = 2;
    const val Bolder: Int = 3;

    // Integers outside the keyword range are passed through as numeric weights
    fun from(value: Any?): Int {
        if (value is Int) {
            if (value == 0) {
                return UniCSSFontWeightType.Normal;
            } else if (value == 1) {
                return UniCSSFontWeightType.Bold;
            } else if (value == 2) {
                return UniCSSFontWeightType.Lighter;
            } else if (value == 3) {
                return UniCSSFontWeightType.Bolder;
            }
            // Reached only for integers outside 0..3, and both branches return the value itself,
            // so 700 gives 700.
            return if (value >= 0 && value < 4) value else value;
        } else if (value is String) {
            // Keywords match case-insensitively. Other strings are parsed as integers, so "700"
            // gives 700, while "heavy" falls through to Normal.
            when (value.lowercase()) {
                "bold" -> return UniCSSFontWeightType.Bold;
                "lighter" -> return UniCSSFontWeightType.Lighter;
                "bolder" -> return UniCSSFontWeightType.Bolder;
                "normal" -> return UniCSSFontWeightType.Normal;
                else -> value.toIntOrNull()?.let { return it }
            }
        }
        return UniCSSFontWeightType.Normal;
    }

    /**
     * Raw weights such as 700 name as normal, since only codes 1 to 3 have their own names.
     */
    fun toName(value: Int?): String {
        when (value) {
            UniCSSFontWeightType.Bold -> return "bold";
            UniCSSFontWeightType.Lighter -> return "lighter";
            UniCSSFontWeightType.Bolder -> return "bolder";
            else -> return "normal";
        }
    }
}
