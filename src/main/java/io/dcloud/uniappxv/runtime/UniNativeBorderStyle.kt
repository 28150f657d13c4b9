package io.dcloud.uniappxv.runtime

/**
 * The border line styles by code, as the border drawable draws them: none 0, solid 1, dashed 2,
 * dotted 3.
 */
object UniNativeBorderStyle {
    private val names = arrayOf("none", "solid", "dashed", "dotted")

    /** A known name or code; anything else is none. */
    @JvmStatic
    fun from(value: Any?): Int = when (value) {
        is Number -> value.toInt().takeIf { it in names.indices } ?: 0
        is String -> names.indexOf(value.trim().lowercase()).takeIf { it >= 0 } ?: 0
        else -> 0
    }

    @JvmStatic
    fun toName(style: Int): String = names.getOrNull(style) ?: names[0]
}
