package io.dcloud.uniappxv.runtime

/**
 * A border radius per corner.
 */
data class UniNativeBorderRadiuses(
    var topLeft: UniCSSUnitValue,
    var topRight: UniCSSUnitValue,
    var bottomRight: UniCSSUnitValue,
    var bottomLeft: UniCSSUnitValue,
)
