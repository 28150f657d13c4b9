package io.dcloud.uniappxv.runtime

/**
 * A border color per edge, as ARGB ints.
 */
data class UniNativeBorderColors(
    var top: Int,
    var right: Int,
    var bottom: Int,
    var left: Int,
)
