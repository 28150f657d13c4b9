/*
 * Receives the src of a clicked image; returns nothing.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
fun interface RichTextImageClickedCallback {
    fun onImageClicked(src: String)
}
