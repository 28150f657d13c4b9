/*
 * Wraps only a y unit value in read-only property, as DynamicStyleTransformItem.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformSkewYValue(val y: DynamicStyleUnitValue): DynamicStyleTransformItem
