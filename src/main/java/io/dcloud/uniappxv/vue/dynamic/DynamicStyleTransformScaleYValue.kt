/*
 * Wraps a single y unit value as a DynamicStyleTransformItem with data-class equality.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformScaleYValue(
    val y: DynamicStyleUnitValue,
) : DynamicStyleTransformItem
