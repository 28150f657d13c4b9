/*
 * Pairs an integer direction with the gradient's list of color stops.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSArray

data class UniNativeLinearGradient(
  var direction: Int,
  var colorStops: UTSArray<UniNativeLinearGradientColorStop>,
)
