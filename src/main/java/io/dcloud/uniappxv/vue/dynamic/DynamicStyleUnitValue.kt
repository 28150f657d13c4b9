package io.dcloud.uniappxv.vue.dynamic

/**
 * A length or size: the number and its unit id as the style setters take them.
 */
data class DynamicStyleUnitValue(
    val value: Float,
    val unit: Int
)
