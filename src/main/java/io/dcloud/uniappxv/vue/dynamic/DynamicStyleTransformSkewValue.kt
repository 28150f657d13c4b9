/*
 * Pairs x and y unit values; never equals another item class with identical fields.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformSkewValue(val x: DynamicStyleUnitValue, val y: DynamicStyleUnitValue): DynamicStyleTransformItem
