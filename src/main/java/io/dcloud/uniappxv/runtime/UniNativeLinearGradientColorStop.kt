/*
 * One gradient stop: a packed ARGB color int and a numeric length.
 */
package io.dcloud.uniappxv.runtime

import androidx.annotation.ColorInt

data class UniNativeLinearGradientColorStop(
  @ColorInt
  var color: Int,
  var length: Number,
)
