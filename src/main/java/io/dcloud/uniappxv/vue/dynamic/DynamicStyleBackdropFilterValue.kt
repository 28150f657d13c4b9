/*
 * Holds a backdrop filter radius as a single dynamic style unit value.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleBackdropFilterValue(
    val radius: DynamicStyleUnitValue
)
