/*
 * Stores four Float parameters, x1, y1, x2 and y2, as one DynamicStyleTransitionTimingFunction.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class DynamicStyleTransitionTimingFunctionCubicBezierValue(
  val x1: Float,
  val y1: Float,
  val x2: Float,
  val y2: Float,
) : DynamicStyleTransitionTimingFunction
