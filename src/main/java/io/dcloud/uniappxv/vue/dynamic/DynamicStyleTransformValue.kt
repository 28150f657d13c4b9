/*
 * Groups an ordered list of DynamicStyleTransformItem entries into one data value.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class DynamicStyleTransformValue(val items: List<DynamicStyleTransformItem>)
