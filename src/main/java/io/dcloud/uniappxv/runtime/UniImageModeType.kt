package io.dcloud.uniappxv.runtime

/**
 * The image modes by code, in the order the image view draws them: the scaling modes first
 * (scaleToFill 0, aspectFit 1, aspectFill 2, widthFix 3, heightFix 4), then the cropping
 * positions (top 5 ... bottom right 13).
 */
object UniImageModeType {
    private val names = arrayOf(
        "scaleToFill", "aspectFit", "aspectFill", "widthFix", "heightFix",
        "top", "bottom", "center", "left", "right",
        "top left", "top right", "bottom left", "bottom right",
    )

    /** A known name or code; anything else is scaleToFill. */
    @JvmStatic
    fun from(value: Any?): Int = when (value) {
        is Number -> value.toInt().takeIf { it in names.indices } ?: 0
        is String -> names.indexOf(value.trim()).takeIf { it >= 0 } ?: 0
        else -> 0
    }

    @JvmStatic
    fun toName(mode: Int?): String = names.getOrNull(mode ?: 0) ?: names[0]
}
