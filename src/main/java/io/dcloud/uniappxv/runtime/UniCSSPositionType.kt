package io.dcloud.uniappxv.runtime

/**
 * The position values by code: relative 0, absolute 1, fixed 2.
 */
object UniCSSPositionType {
    const val Relative: Int = 0
    const val Absolute: Int = 1
    const val Fixed: Int = 2

    private val names = arrayOf("relative", "absolute", "fixed")

    /** A known name or code; anything else is relative. */
    fun from(value: Any?): Int = when (value) {
        is Number -> value.toInt().takeIf { it in names.indices } ?: Relative
        is String -> names.indexOf(value.trim().lowercase()).takeIf { it >= 0 } ?: Relative
        else -> Relative
    }

    fun toName(value: Int?): String = names.getOrNull(value ?: Relative) ?: names[Relative]
}
