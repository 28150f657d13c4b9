/*
 * Holds x and y unit values; its class, not fields alone, distinguishes it.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformTranslateValue(val x: DynamicStyleUnitValue, val y: DynamicStyleUnitValue): DynamicStyleTransformItem
