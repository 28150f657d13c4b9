package io.dcloud.uniappxv.runtime

/** The text-decoration-style values (solid 0, double 1, dotted 2, dashed 3, wavy 4). */
enum class UniCSSTextDecorationStyleType(val cssName: String) {
    Solid("solid"),
    Double("double"),
    Dotted("dotted"),
    Dashed("dashed"),
    Wavy("wavy");

    companion object {
        /** A style type, its CSS name or its code; anything else is solid. */
        @JvmStatic
        fun from(value: Any?): UniCSSTextDecorationStyleType = when (value) {
            is UniCSSTextDecorationStyleType -> value
            is Number -> entries.getOrNull(value.toInt()) ?: Solid
            is String -> entries.firstOrNull { it.cssName == value.trim().lowercase() } ?: Solid
            else -> Solid
        }
    }
}
