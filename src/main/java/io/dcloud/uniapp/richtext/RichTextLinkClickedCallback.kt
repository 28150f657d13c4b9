/*
 * Receives a clicked link's href; unlike RichTextViewLinkClickListener, it returns nothing.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
fun interface RichTextLinkClickedCallback {
    fun onLinkClicked(href: String)
}
