/*
 * Wraps a single x unit value as a DynamicStyleTransformItem with data-class equality.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformScaleXValue(
    val x: DynamicStyleUnitValue,
) : DynamicStyleTransformItem
