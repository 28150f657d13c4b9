/*
 * Wraps a y unit value alone; copy() yields a changed instance instead of mutation.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformTranslateYValue(val y: DynamicStyleUnitValue): DynamicStyleTransformItem
