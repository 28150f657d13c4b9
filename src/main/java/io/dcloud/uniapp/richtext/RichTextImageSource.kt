/*
 * Models where an image comes from: either a network URL, or a local source that opens its own
 * stream.
 */
package io.dcloud.uniapp.richtext

import java.io.FileNotFoundException
import java.io.InputStream

internal sealed interface RichTextImageSource {
    data class Network(
        val url: String
    ) : RichTextImageSource

    /**
     * Because this is a fun interface, a lambda can implement it.
     */
    fun interface Local : RichTextImageSource {
        @Throws(FileNotFoundException::class)
        fun openStream(): InputStream
    }
}
