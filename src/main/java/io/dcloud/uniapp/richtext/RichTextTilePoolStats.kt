/*
 * Holds a value snapshot of tile pool counts, slot limits and memory sizes, and @Keep retains the
 * class and its member names through code shrinking.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
data class RichTextTilePoolStats(
    val totalTiles: Int,
    val visibleTiles: Int,
    val renderedTiles: Int,
    val cachedTiles: Int,
    val lastRenderTimeMs: Double,
    val slotCount: Int,
    val minSlotCount: Int,
    val maxSlotCount: Int,
    val singleSlotMemory: Long,
    val totalSlotMemory: Long,
    val maxSlotMemory: Long
)
