/*
 * Pairs one tile's bitmap with its slot, tile index, y and height. The raster fields are set after
 * construction, and copy() resets them to zero.
 */
package io.dcloud.uniapp.richtext

import android.graphics.Bitmap
import androidx.annotation.Keep

@Keep
data class RichTextTileSnapshot(
    val slotIndex: Int,
    val tileIndex: Int,
    val y: Int,
    val height: Int,
    val bitmap: Bitmap
) {
    // 以下字段不参与 equals / hashCode / toString / copy
    @JvmField
    var rasterGeneration: Long = 0L

    @JvmField
    var rasterInsetPx: Int = 0

    @JvmField
    var rasterWidthPx: Int = 0

    @JvmField
    var contentTopPx: Int = 0

    @JvmField
    var contentBottomPx: Int = 0
}
