package io.dcloud.uniappxv.runtime

/**
 * cubic-bezier(x1, y1, x2, y2): the control points of a timing curve.
 */
data class UniCSSCubicBezier(
    val x1: Float,
    val y1: Float,
    val x2: Float,
    val y2: Float,
)
