/*
 * Collects an ordered list of timing functions and, unlike the single-value classes, implements no
 * interface itself.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class DynamicStyleTransitionTimingFunctionsValue(
  val timingFunctions: List<DynamicStyleTransitionTimingFunction>,
)
