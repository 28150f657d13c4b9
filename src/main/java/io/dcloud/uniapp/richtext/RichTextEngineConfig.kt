/*
 * Carries the rich text engine's build settings, all fixed at construction except one internal
 * flag.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
data class RichTextEngineConfig(
    val renderMode: RichTextRenderMode = RichTextRenderMode.TILE_POOL,
    val viewportWidth: Int,
    val viewportHeight: Int,
    val devicePixelRatio: Float,
    val tileHeight: Int = 170,
    val bufferCount: Int = 1,
    val maxSlotCount: Int = 0,
    val disableSplitScreenRender: Boolean = false,
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    internal var useDirectMutableTileBitmap: Boolean = false
}
