package io.dcloud.uniappxv.runtime

/**
 * white-space by code, as the text layout applies it: normal 0, nowrap 1, pre 2, pre-wrap 3,
 * pre-line 4.
 */
object UniCSSWhiteSpace {
    private val names = arrayOf("normal", "nowrap", "pre", "pre-wrap", "pre-line")

    /** A known name or code; anything else is normal. */
    fun from(value: Any?): Int = when (value) {
        is Number -> value.toInt().takeIf { it in names.indices } ?: 0
        is String -> names.indexOf(value.trim().lowercase()).takeIf { it >= 0 } ?: 0
        else -> 0
    }

    fun toName(value: Int?): String = names.getOrNull(value ?: 0) ?: names[0]
}
