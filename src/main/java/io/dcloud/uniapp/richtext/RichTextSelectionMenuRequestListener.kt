/*
 * A callback asking for a selection menu at the given anchor, with a reason string.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
fun interface RichTextSelectionMenuRequestListener {
    fun onSelectionMenuRequest(anchor: RichTextSelectionMenuAnchor, reason: String)
}
