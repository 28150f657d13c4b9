/*
 * Wraps only an x unit value in read-only property, as DynamicStyleTransformItem.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformSkewXValue(val x: DynamicStyleUnitValue): DynamicStyleTransformItem
