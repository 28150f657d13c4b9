/*
 * Holds copied selection content as plain text and an HTML fragment, with flags for tables and
 * images.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
data class RichTextSelectionCopyContent(
    val plainText: String = "",
    val htmlFragment: String = "",
    val hasTable: Boolean = false,
    val hasImage: Boolean = false
) {
    /**
     * This is true only when both strings are empty, and the flags are ignored, so content with
     * hasImage set but no text still counts as empty.
     */
    val isEmpty: Boolean
        get() = plainText.isEmpty() && htmlFragment.isEmpty()
}
