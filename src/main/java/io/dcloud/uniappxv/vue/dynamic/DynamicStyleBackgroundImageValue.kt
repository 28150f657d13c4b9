/*
 * Holds a background image direction code with its ordered list of color stops.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleBackgroundImageValue(
    val direction: Int,
    val colorStops: List<DynamicStyleBackgroundImageColorStopValue>
)
