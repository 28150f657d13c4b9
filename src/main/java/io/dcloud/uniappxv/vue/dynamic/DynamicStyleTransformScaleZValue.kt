/*
 * Wraps a single z unit value as a DynamicStyleTransformItem with data-class equality.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformScaleZValue(
    val z: DynamicStyleUnitValue,
) : DynamicStyleTransformItem
