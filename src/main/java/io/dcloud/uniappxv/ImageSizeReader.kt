/*
 * Reads an image's encoded width and height by decoding it with ImageDecoder on Android 12 (API S)
 * and later, and returns null on older versions, a null stream, an empty stream or any failure.
 */
package io.dcloud.uniappxv

import android.graphics.ImageDecoder
import android.os.Build
import android.util.Size
import decoding.DecoderCompat
import kotlin.jvm.internal.Ref
import ui.compat.DisplayCompat
import java.io.InputStream

object ImageSizeReader {
    val AVIF_BRANDS = arrayOf(ya.c_2.b("ftypavif"), ya.c_2.b("ftypavis"))
    val AVIF_FORMAT = r6.d_2("AVIF_FORMAT", "avif")

    fun readImageSize(stream: InputStream?): Size? {
        if (stream == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return null
        }
        try {
            // The whole stream is buffered in memory before decoding.
            val buf: ByteArray = stream.readBytes()
            if (buf.isNotEmpty()) {
                val ref = Ref.ObjectRef<Size?>()
                // The size is captured in the header listener; the decoded bitmap is not needed
                // and is recycled at once.
                val b = ImageDecoder.decodeBitmap(
                    ImageDecoder.createSource(buf)
                ) { decoder, info, source -> setSizeFromInfo(ref, decoder, info, source) }
                b.recycle()
                return ref.element
            }

        } catch (ignored: Exception) {
        } finally {
            // The stream is closed whether decoding succeeded or threw.
            stream.close()
        }
        return null
    }

    private fun setSizeFromInfo(
        w: Ref.ObjectRef<Size?>,
        d: ImageDecoder,
        i: ImageDecoder.ImageInfo,
        s: ImageDecoder.Source
    ) {
        // info.size is the encoded size, so the target-size limits applied to the decoder
        // afterwards do not change the value reported.
        w.element = i.size
        DecoderCompat.configure(d)
        DisplayCompat.limitTargetSize(d)
    }

}
