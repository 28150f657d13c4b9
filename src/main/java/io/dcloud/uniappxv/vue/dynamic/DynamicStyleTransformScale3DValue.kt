/*
 * Holds x, y and z unit values as one DynamicStyleTransformItem; equality compares all three.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformScale3DValue(
    val x: DynamicStyleUnitValue,
    val y: DynamicStyleUnitValue,
    val z: DynamicStyleUnitValue,
) : DynamicStyleTransformItem
