package io.dcloud.uniappxv

import android.view.View

/**
 * Holds one child's draw data. Either view reference may be null.
 */
data class MixedChildDrawEntry(
  val zIndex: Int,
  val logicalIndex: Int,
  val phase: Int,
  val actualIndex: Int,
  val androidView: View?,
  val virtualView: NativeView?,
)
