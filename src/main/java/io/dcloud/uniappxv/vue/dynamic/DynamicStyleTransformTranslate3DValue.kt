/*
 * Holds x, y and z unit values as read-only properties of one DynamicStyleTransformItem.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformTranslate3DValue(val x: DynamicStyleUnitValue, val y: DynamicStyleUnitValue, val z: DynamicStyleUnitValue): DynamicStyleTransformItem
