package io.dcloud.uniappxv.runtime

/**
 * text-align by code, as the text layout aligns: left 0, right 1, center 2, justify 3.
 */
object UniCSSTextAlign {
    private val names = arrayOf("left", "right", "center", "justify")

    /** A known name or code; anything else is left. */
    fun from(value: Any?): Int = when (value) {
        is Number -> value.toInt().takeIf { it in names.indices } ?: 0
        is String -> names.indexOf(value.trim().lowercase()).takeIf { it >= 0 } ?: 0
        else -> 0
    }

    fun toName(value: Int?): String = names.getOrNull(value ?: 0) ?: names[0]
}
