/*
 * Stores four Int border style codes, one per side, declared top, right, bottom, left.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleBorderStylesValue(
    val top: Int,
    val right: Int,
    val bottom: Int,
    val left: Int
)
