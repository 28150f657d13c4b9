package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

/** Told the engine's new content height, in logical units. */
@Keep
fun interface RichTextHeightChangedCallback {
    fun onHeightChanged(height: Float)
}
