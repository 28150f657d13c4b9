package io.dcloud.uniapp.richtext

import android.graphics.Bitmap

import androidx.annotation.Keep

/**
 * Receives the outcome of one image load: a decoded bitmap or an error message. Loaders may call
 * it from any thread.
 */
@Keep
interface RichTextImageTarget {
    fun onBitmapReady(bitmap: Bitmap)

    fun onLoadFailed(error: String)
}
