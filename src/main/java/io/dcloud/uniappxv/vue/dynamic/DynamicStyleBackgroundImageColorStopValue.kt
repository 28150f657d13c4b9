/*
 * Holds one background image color stop: an Int color and a nullable length.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleBackgroundImageColorStopValue(
    val color: Int,
    val length: Float?
)
