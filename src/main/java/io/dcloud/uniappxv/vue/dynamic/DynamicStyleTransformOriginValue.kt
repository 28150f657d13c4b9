package io.dcloud.uniappxv.vue.dynamic

/**
 * transform-origin as x, y and z offsets.
 */
data class DynamicStyleTransformOriginValue(
    val x: DynamicStyleUnitValue,
    val y: DynamicStyleUnitValue,
    val z: DynamicStyleUnitValue
)
