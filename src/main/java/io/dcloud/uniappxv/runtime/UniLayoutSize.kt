package io.dcloud.uniappxv.runtime

/**
 * A measured size in dp.
 */
data class UniLayoutSize(
    val width: Float = 0f,
    val height: Float = 0f,
)
