/*
 * Immutable scroll offset and visible height, both in pixels.
 */
package io.dcloud.uniapp.richtext

internal data class RenderViewport(
    val scrollPx: Int,
    val heightPx: Int
)
