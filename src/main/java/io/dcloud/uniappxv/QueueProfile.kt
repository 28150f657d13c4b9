package io.dcloud.uniappxv

/**
 * Holds a tag with a count and a duration in nanoseconds.
 */
internal data class QueueProfile(
    val tag: String,
    val count: Int,
    val durationNanos: Long,
)
