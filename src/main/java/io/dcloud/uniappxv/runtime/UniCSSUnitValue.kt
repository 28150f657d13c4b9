package io.dcloud.uniappxv.runtime

/**
 * A CSS number with its unit; unit is one of the UniCSSUnitType codes (for example 2 for px, 3 for
 * rpx, 1 for auto, whose value is NaN).
 */
data class UniCSSUnitValue(
    var value: Float,
    var unit: Int,
)
