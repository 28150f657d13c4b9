/*
 * Converts CSS direction between integer codes and names; anything not recognised as rtl falls
 * back to ltr.
 */
package io.dcloud.uniappxv.runtime

object UniCSSDirection {
    const val Ltr: Int = 0;
    const val Rtl: Int = 1;

    fun from(value: Any?): Int {
        if (value is Int) {
            // Any other int, such as 5, maps to Ltr.
            return if (value == UniCSSDirection.Rtl) value else UniCSSDirection.Ltr;
        } else if (value is String) {
            // Matching ignores case, so "RTL" also yields Rtl.
            if (value.equals("rtl", ignoreCase = true)) {
                return UniCSSDirection.Rtl;
            }
        }
        return UniCSSDirection.Ltr;
    }

    fun toName(value: Int?): String {
        when (value) {
            UniCSSDirection.Rtl -> {
                return "rtl";
            }

            else -> {
                return "ltr";
            }
        }
    }
}
