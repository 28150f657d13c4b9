/*
 * Holds the four float edges of one selection rectangle.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
data class RichTextSelectionRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
)
