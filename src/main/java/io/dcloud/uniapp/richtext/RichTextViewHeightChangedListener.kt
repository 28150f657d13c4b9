package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

/**
 * Told the new content height in pixels whenever it changes.
 */
@Keep
fun interface RichTextViewHeightChangedListener {
    fun onHeightChanged(heightPx: Int)
}
