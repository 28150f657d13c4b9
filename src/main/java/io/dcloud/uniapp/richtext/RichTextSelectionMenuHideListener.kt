/*
 * A callback told when the selection menu hides, with the reason as a string.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
fun interface RichTextSelectionMenuHideListener {
    fun onSelectionMenuHide(reason: String)
}
