package io.dcloud.uniappxv.runtime

/**
 * The text-decoration lines; a layout keeps the ordinal (none 0, underline 1, overline 2,
 * line-through 3).
 */
enum class UniCSSTextDecorationLineType(val cssName: String) {
    None("none"),
    Underline("underline"),
    Overline("overline"),
    LineThrough("line-through");

    companion object {
        /** A line type, its CSS name or its code; anything else is none. */
        @JvmStatic
        fun from(value: Any?): Int = when (value) {
            is UniCSSTextDecorationLineType -> value.ordinal
            is Number -> value.toInt().takeIf { it in entries.indices } ?: 0
            is String -> entries.firstOrNull { it.cssName == value.trim().lowercase() }?.ordinal ?: 0
            else -> 0
        }

        @JvmStatic
        fun toInnerName(code: Int): String = entries.getOrNull(code)?.cssName ?: "none"
    }
}
