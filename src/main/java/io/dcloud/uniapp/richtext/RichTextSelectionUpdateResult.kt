/*
 * Reports the outcome of a selection update, and its defaults mean no change, no selection, no
 * flip and no active handle.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
data class RichTextSelectionUpdateResult(
    val changed: Boolean = false,
    val hasSelection: Boolean = false,
    val handleFlipped: Boolean = false,
    val activeHandle: RichTextSelectionHandle = RichTextSelectionHandle.NONE
)
