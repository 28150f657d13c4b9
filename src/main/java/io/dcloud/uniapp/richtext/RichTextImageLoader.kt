package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

/**
 * Loads the image at url and reports the result to target; set on a view with setImageLoader.
 */
@Keep
fun interface RichTextImageLoader {
    fun load(url: String, target: RichTextImageTarget)
}
