package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

/** Asked for an image the engine needs; a cached bitmap may be returned at once, else null. */
@Keep
fun interface RichTextImageRequestCallback {
    fun onImageRequested(src: String): RichTextImageRequestResult?
}
