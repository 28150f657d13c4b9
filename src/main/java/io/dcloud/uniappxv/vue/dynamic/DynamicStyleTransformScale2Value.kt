/*
 * Holds x and y unit values as one DynamicStyleTransformItem, compared field by field.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformScale2Value(
    val x: DynamicStyleUnitValue,
    val y: DynamicStyleUnitValue,
) : DynamicStyleTransformItem
