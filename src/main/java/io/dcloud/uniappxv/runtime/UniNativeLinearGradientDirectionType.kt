package io.dcloud.uniappxv.runtime

/**
 * The direction of a linear gradient by code, as the gradient drawable lays it: to bottom 0,
 * to left 1, to right 2, to top 3, to bottom left 4, to bottom right 5, to top left 6,
 * to top right 7. An angle takes the nearest of these.
 */
object UniNativeLinearGradientDirectionType {
    private val names = arrayOf(
        "to bottom", "to left", "to right", "to top",
        "to bottom left", "to bottom right", "to top left", "to top right",
    )

    /** The code for each multiple of 45deg, from 0deg (to top) clockwise. */
    private val byAngle = intArrayOf(3, 7, 2, 5, 0, 4, 1, 6)

    fun from(value: Any?): Int {
        val text = (value as? String)?.trim()?.lowercase()?.replace(Regex("\\s+"), " ") ?: return 0
        if (text.endsWith("deg")) {
            val degrees = text.removeSuffix("deg").trim().toFloatOrNull() ?: return 0
            val step = Math.round(((degrees % 360f) + 360f) % 360f / 45f) % 8
            return byAngle[step]
        }
        // "to left top" names the same corner as "to top left".
        val words = text.removePrefix("to ").split(' ')
        val vertical = words.firstOrNull { it == "top" || it == "bottom" }
        val horizontal = words.firstOrNull { it == "left" || it == "right" }
        val name = "to " + listOfNotNull(vertical, horizontal).joinToString(" ")
        return names.indexOf(name).takeIf { it >= 0 } ?: 0
    }

    fun toName(value: Int?): String = names.getOrNull(value ?: 0) ?: names[0]
}
