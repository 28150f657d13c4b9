/*
 * Holds the start and end selection-handle drawables plus a tint color. drawableFor returns start
 * for START and end for any other handle.
 */
package io.dcloud.uniapp.richtext

import android.graphics.drawable.Drawable

internal data class PlatformSelectionHandleDrawables(
    val start: Drawable,
    val end: Drawable,
    val tintColor: Int
) {
    fun drawableFor(anchor: SelectionHandleAnchor): Drawable {
        return if (anchor.handle == RichTextSelectionHandle.START) start else end
    }
}
