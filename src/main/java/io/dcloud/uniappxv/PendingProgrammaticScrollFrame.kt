package io.dcloud.uniappxv

import callbacks.VoidCallback

/**
 * 待处理的程序化滚动帧。
 */
data class PendingProgrammaticScrollFrame(
  val generation: Int,
  val targetX: Int,
  val targetY: Int,
  val completion: VoidCallback?
)
