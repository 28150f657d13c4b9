/*
 * Describes one text shadow with x and y offsets, a blur radius and a nullable Int color.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTextShadowValue(
    val offsetX: Float,
    val offsetY: Float,
    val blurRadius: Float,
    val color: Int?
)
