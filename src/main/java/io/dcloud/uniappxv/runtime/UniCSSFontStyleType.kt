/*
 * Converts CSS font-style between integer codes and names; unknown input defaults to normal.
 */
package io.dcloud.uniappxv.runtime

object UniCSSFontStyleType {
    const val Normal: Int = 0;
    const val Italic: Int = 1;

    fun from(value: Any?): Int {
        if (value is Int) {
            // Codes outside 0..1, such as 5, become Normal.
            return if (value >= 0 && value < 2) value else UniCSSFontStyleType.Normal;
        } else if (value is String) {
            if (value.equals("italic", ignoreCase = true)) {
                return UniCSSFontStyleType.Italic;
            }
        }
        return UniCSSFontStyleType.Normal;
    }

    /**
     * Both 1 and 2 name italic; any other value, including null, names normal.
     */
    fun toName(value: Int?): String {
        when (value) {
            UniCSSFontStyleType.Italic -> {
                return "italic";
            }

            2 -> {
                return "italic";
            }

            else -> {
                return "normal";
            }
        }
    }
}
