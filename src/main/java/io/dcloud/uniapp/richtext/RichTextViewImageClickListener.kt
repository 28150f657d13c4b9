/*
 * Receives a clicked image's src; as a fun interface, a lambda implements it.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
fun interface RichTextViewImageClickListener {
    fun onImageClicked(src: String)
}
