/*
 * Wraps an optional Bitmap, and the no-argument constructor yields a result whose bitmap is null.
 */
package io.dcloud.uniapp.richtext

import android.graphics.Bitmap

import androidx.annotation.Keep

@Keep
data class RichTextImageRequestResult @JvmOverloads constructor(
    val bitmap: Bitmap? = null
)
