/*
 * Gives four rectangle edges and a prefer string for placing the selection menu.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
data class RichTextSelectionMenuAnchor(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val prefer: String
)
