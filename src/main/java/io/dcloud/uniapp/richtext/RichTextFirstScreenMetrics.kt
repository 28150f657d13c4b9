/*
 * Holds timestamps for engine startup and first screen stages, plus tile, slot and memory figures,
 * and derives stage durations from them. Most durations subtract an earlier stamp from a later
 * one. Each falls back to 0.0 while its end stamp is not above zero.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
data class RichTextFirstScreenMetrics(
    val engineCreateStart: Double,
    val fontInitEnd: Double,
    val contextInitEnd: Double,
    val tilePoolInitEnd: Double,
    val htmlSetStart: Double,
    val htmlParseEnd: Double,
    val layoutEnd: Double,
    val firstRenderStart: Double,
    val firstRenderEnd: Double,
    val firstDrawEnd: Double,
    val firstRenderTileCount: Int,
    val slotCount: Int,
    val totalMemoryBytes: Long,
    val isZeroCopyMode: Boolean,
    val fontFromCache: Boolean,
    val isFirstRenderDone: Boolean,
    val isFirstDrawDone: Boolean,
) {
    /**
     * With engineCreateStart 100.0 and fontInitEnd 112.5 this gives 12.5. A fontInitEnd of 0.0
     * gives 0.0 whatever the start.
     */
    val fontInitTime: Double get() = if (fontInitEnd > 0) fontInitEnd - engineCreateStart else 0.0
    val contextInitTime: Double get() = if (contextInitEnd > 0) contextInitEnd - fontInitEnd else 0.0
    val tilePoolInitTime: Double get() = if (tilePoolInitEnd > 0) tilePoolInitEnd - contextInitEnd else 0.0
    /**
     * Only tilePoolInitEnd is checked, so this spans all three init steps even when an earlier end
     * stamp is zero.
     */
    val initTotalTime: Double get() = if (tilePoolInitEnd > 0) tilePoolInitEnd - engineCreateStart else 0.0

    val htmlParseTime: Double get() = if (htmlParseEnd > 0) htmlParseEnd - htmlSetStart else 0.0
    val layoutTime: Double get() = if (layoutEnd > 0) layoutEnd - htmlParseEnd else 0.0

    val firstRenderTime: Double get() = if (firstRenderEnd > 0) firstRenderEnd - firstRenderStart else 0.0
    val timeToFirstRender: Double get() = if (firstRenderEnd > 0) firstRenderEnd - engineCreateStart else 0.0
    val timeToFirstDraw: Double get() = if (firstDrawEnd > 0) firstDrawEnd - engineCreateStart else 0.0

    /**
     * This is the only one to check its start stamp too, so a zero htmlSetStart yields 0.0 and not
     * the whole of firstRenderEnd.
     */
    val contentToRenderTime: Double get() = if (firstRenderEnd > 0 && htmlSetStart > 0) firstRenderEnd - htmlSetStart else 0.0
}
