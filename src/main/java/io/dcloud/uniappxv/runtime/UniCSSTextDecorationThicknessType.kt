package io.dcloud.uniappxv.runtime

/**
 * The text-decoration-thickness: auto, from-font, or a length in px ([Length] with [valuePx]).
 */
sealed class UniCSSTextDecorationThicknessType {
    object Auto : UniCSSTextDecorationThicknessType()
    object FromFont : UniCSSTextDecorationThicknessType()
    data class Length(val valuePx: Float) : UniCSSTextDecorationThicknessType()

    companion object {
        /** "auto", "from-font", a number or a "<n>px" string; anything else is auto. */
        @JvmStatic
        fun from(value: Any?): UniCSSTextDecorationThicknessType = when (value) {
            is UniCSSTextDecorationThicknessType -> value
            is Number -> Length(value.toFloat())
            is String -> when (val v = value.trim().lowercase()) {
                "from-font" -> FromFont
                "auto", "" -> Auto
                else -> v.removeSuffix("px").toFloatOrNull()?.let { Length(it) } ?: Auto
            }
            else -> Auto
        }
    }
}
