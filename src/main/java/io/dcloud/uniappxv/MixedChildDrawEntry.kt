/*
 * Holds one child's z-index, ordering indices and Android or native view.
 */
package io.dcloud.uniappxv

import android.view.View

data class MixedChildDrawEntry(
  @JvmField val zIndex: Int,
  @JvmField val logicalIndex: Int,
  val phase: Int,
  val actualIndex: Int,
  @JvmField val androidView: View?,
  @JvmField val virtualView: NativeView?,
)
