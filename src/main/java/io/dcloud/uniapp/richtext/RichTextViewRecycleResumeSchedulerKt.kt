/*
 * Ranks a recycled view for resuming by where it sits relative to the viewport. Visible views
 * score from 2,000,000 up, higher the nearer their center is to the viewport's center. Hidden
 * views within one viewport height score from 1,000,000 up, higher when closer. Views farther
 * away, and any call with an empty viewport, score 0.
 */
@file:JvmName("RichTextViewRecycleResumeSchedulerKt")

package io.dcloud.uniapp.richtext

import kotlin.math.abs

private const val VISIBLE_RESUME_PRIORITY_BASE = 2_000_000

private const val NEAR_RESUME_PRIORITY_BASE = 1_000_000

internal fun calculateRecycleResumeViewportPriority(
    viewTop: Int,
    viewBottom: Int,
    viewportTop: Int,
    viewportBottom: Int,
    directlyVisible: Boolean,
): Int {
    val viewportHeight = viewportBottom - viewportTop
    if (viewportHeight <= 0) return 0

    // If the bottom bound is above the top bound, the view is treated as having zero height at
    // viewTop.
    val normalizedBottom = maxOf(viewBottom, viewTop)
    val distance =
        when {
            normalizedBottom < viewportTop -> viewportTop - normalizedBottom
            viewTop > viewportBottom -> viewTop - viewportBottom
            else -> 0
        }
    // Example: with viewport 0..1000 and a hidden view at 1200..1400, the distance is 200, giving
    // 1,000,800. A directly visible view skips this band even when its bounds lie outside the
    // viewport.
    if (!directlyVisible && distance != 0) {
        return if (distance <= viewportHeight) {
            NEAR_RESUME_PRIORITY_BASE + (viewportHeight - distance)
        } else {
            0
        }
    }

    val viewCenter = viewTop + (normalizedBottom - viewTop) / 2
    val viewportCenter = viewportTop + viewportHeight / 2
    val centerDistance = abs(viewCenter - viewportCenter)
    return VISIBLE_RESUME_PRIORITY_BASE + (viewportHeight - minOf(centerDistance, viewportHeight))
}
