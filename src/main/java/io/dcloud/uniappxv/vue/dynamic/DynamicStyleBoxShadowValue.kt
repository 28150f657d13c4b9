/*
 * Describes one box shadow: an inset flag, x and y offsets, blur and spread radii, and an Int
 * color.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleBoxShadowValue(
    val isInset: Boolean,
    val offsetX: Float,
    val offsetY: Float,
    val blurRadius: Float,
    val spreadRadius: Float,
    val color: Int
)
