/*
 * Wraps one DynamicStyleUnitValue, z, as a DynamicStyleTransformItem data value.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class DynamicStyleTransformTranslateZValue(val z: DynamicStyleUnitValue) :
  DynamicStyleTransformItem
