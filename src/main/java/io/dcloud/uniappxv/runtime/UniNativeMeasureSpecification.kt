/*
 * Bundles the available width and height, each with its own UniNativeMeasureMode.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.bridge.UniNativeMeasureMode

data class UniNativeMeasureSpecification(
  val width: Float,
  val widthMode: UniNativeMeasureMode,
  val height: Float,
  val heightMode: UniNativeMeasureMode,
)
