package io.dcloud.uniappxv.runtime

/**
 * The unit codes of UniCSSUnitValue, as ValueHelper.parseUniCSSUnitValue assigns them.
 */
object UniCSSUnitType {
    const val NUMBER = 0
    const val AUTO = 1
    const val PX = 2
    const val RPX = 3
    const val PERCENT = 4
    const val EM = 5
    const val REM = 6
    const val DEG = 7
    const val RAD = 8
    const val S = 9
    const val MS = 10

    /** The unit as written after the number in CSS; "" for a plain number or an unknown code. */
    @JvmStatic
    fun toName(unit: Int): String = when (unit) {
        AUTO -> "auto"
        PX -> "px"
        RPX -> "rpx"
        PERCENT -> "%"
        EM -> "em"
        REM -> "rem"
        DEG -> "deg"
        RAD -> "rad"
        S -> "s"
        MS -> "ms"
        else -> ""
    }
}
