/*
 * Stores four Int border colors, one per side, declared top, right, bottom, left.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleBorderColorsValue(
    val top: Int,
    val right: Int,
    val bottom: Int,
    val left: Int
)
