/*
 * Holds a requested scroll's target, start, animation and callback, plus a changeable retry
 * counter.
 */
package io.dcloud.uniappxv

internal data class PendingProgrammaticScroll(
    val generation: Int,
    val targetX: Int,
    val targetY: Int,
    val smooth: Boolean,
    val animationDurationMillis: Long,
    val callback: (() -> Unit)?,
    val startX: Int,
    val startY: Int,
    var retryCount: Int = 0
)
