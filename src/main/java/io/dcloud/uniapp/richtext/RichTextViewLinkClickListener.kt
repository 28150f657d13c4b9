package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

/**
 * Returning true consumes the click; otherwise the view may open the link in the browser.
 */
@Keep
fun interface RichTextViewLinkClickListener {
    fun onLinkClicked(href: String): Boolean
}
