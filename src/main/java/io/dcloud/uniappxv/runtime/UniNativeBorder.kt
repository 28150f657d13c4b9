package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.ColorParser2
import io.dcloud.uniappxv.utils.ValueHelper

/**
 * A border shorthand ("1px solid #ccc"): width, line style (UniNativeBorderStyle) and color. A part
 * left out keeps its initial value (0, none, black).
 */
class UniNativeBorder(
    val width: UniCSSUnitValue,
    val style: Int,
    val color: Int,
) {
    companion object {
        fun from(value: Any?): UniNativeBorder {
            if (value is UniNativeBorder) return value
            var width = UniCSSUnitValue(0f, UniCSSUnitType.PX)
            var style = 0
            var color = 0xFF000000.toInt()
            val text = value?.toString()?.trim() ?: ""
            // Spaces inside a color function such as rgb(0, 0, 0) are not separators.
            val parts = Regex("[^\\s(]+(\\([^)]*\\))?").findAll(text).map { it.value }
            for (part in parts) {
                val lower = part.lowercase()
                when {
                    lower in setOf("none", "solid", "dashed", "dotted") -> style = UniNativeBorderStyle.from(lower)
                    lower.first().isDigit() || lower.first() == '.' -> width = ValueHelper.parseUniCSSUnitValue(part, 0f)
                    else -> color = ColorParser2.parseColor(part, color)
                }
            }
            return UniNativeBorder(width, style, color)
        }
    }
}
