package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

/** Like RichTextImageRequestCallback, with the image's visibility (1 means on screen). */
@Keep
fun interface RichTextImageRequestV2Callback {
    fun onImageRequested(src: String, visibility: Int): RichTextImageRequestResult?
}
