/*
 * Wraps an x unit value alone; copy() yields a changed instance instead of mutation.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformTranslateXValue(val x: DynamicStyleUnitValue): DynamicStyleTransformItem
