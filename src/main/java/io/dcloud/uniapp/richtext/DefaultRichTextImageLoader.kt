/*
 * Loads rich-text images off the calling thread. load queues work on a two-thread pool shared by
 * every instance, and performEnqueuedLoad decodes the URL and reports either a bitmap or an error
 * message to the target. The source is picked by URI scheme: http and https are downloaded fully
 * into memory, while other schemes and bare paths are opened as local streams. Both paths read the
 * image bounds first, then decode with a power-of-two sample size measured against twice the
 * screen size.
 */
package io.dcloud.uniapp.richtext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class DefaultRichTextImageLoader(
    private val appContext: Context
) : RichTextImageLoader {

    /**
     * Returns at once. Because the executor lives in the companion, at most two loads run at a
     * time across all loaders, and the rest wait in its queue.
     */
    override fun load(url: String, target: RichTextImageTarget) {
        executor.execute(EngineTargetRunnable(this, url, target))
    }

    private fun decodeBitmap(url: String): Bitmap? {
        val source = resolveSource(url)
        return when (source) {
            is RichTextImageSource.Network -> {
                // The cast holds because only http and https URLs reach this branch. Each timeout
                // is 10 seconds.
                val connection = (URL(source.url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 10_000
                    readTimeout = 10_000
                    doInput = true
                }
                try {
                    connection.connect()
                    // The whole body is buffered so the bounds pass and the decode pass can reuse
                    // the same bytes; use closes the stream even if reading fails.
                    val bytes = connection.inputStream.use { input ->
                        input.readBytes()
                    }
                    decodeSampledByteArray(bytes)
                } finally {
                    // Runs on success and on failure. Exceptions still propagate to
                    // performEnqueuedLoad's runCatching.
                    connection.disconnect()
                }
            }
            is RichTextImageSource.Local -> decodeSampledLocal(source)
        }
    }

    /**
     * The stream is opened twice because the bounds pass consumes it, so openStream must yield a
     * fresh stream on each call.
     */
    private fun decodeSampledLocal(source: RichTextImageSource.Local): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        source.openStream().use { input ->
            BitmapFactory.decodeStream(input, null, options)
        }
        // Non-positive bounds mean the data was not a decodable image; returning null makes the
        // target get "Unable to decode image".
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        val decodeOptions = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inSampleSize = calculateInSampleSize(
                sourceWidth = options.outWidth,
                sourceHeight = options.outHeight
            )
        }
        return source.openStream().use { input ->
            BitmapFactory.decodeStream(input, null, decodeOptions)
        }
    }

    private fun decodeSampledByteArray(bytes: ByteArray): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        // The same bounds check as the local path, applied to the in-memory bytes.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        val decodeOptions = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inSampleSize = calculateInSampleSize(
                sourceWidth = options.outWidth,
                sourceHeight = options.outHeight
            )
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decodeOptions)
    }

    /**
     * Doubles the sample size while halving once more still leaves either dimension at or above
     * twice the screen. Example: a 1080×2400 screen gives targets of 2160×4800. For an 8000×6000
     * source, 8000/2 = 4000 ≥ 2160, so the size becomes 2; then 8000/4 = 2000 and 6000/4 = 1500
     * are both below target, so it returns 2. The result is never below 1, and the loop always
     * ends because the quotients fall to 0.
     */
    private fun calculateInSampleSize(sourceWidth: Int, sourceHeight: Int): Int {
        val metrics = appContext.resources.displayMetrics
        val targetWidth = (metrics.widthPixels * 2).coerceAtLeast(1)
        val targetHeight = (metrics.heightPixels * 2).coerceAtLeast(1)
        var sampleSize = 1
        while ((sourceWidth / (sampleSize * 2)) >= targetWidth ||
            (sourceHeight / (sampleSize * 2)) >= targetHeight
        ) {
            sampleSize *= 2
        }
        return sampleSize
    }

    private fun resolveSource(url: String): RichTextImageSource {
        val uri = Uri.parse(url)
        // Lowercasing with Locale.US lets "HTTP" or "File" match. A URL with no scheme is treated
        // as a file path.
        return when (uri.scheme?.lowercase(Locale.US)) {
            "http", "https" -> RichTextImageSource.Network(url)
            "content", "file", "android.resource" -> LoaderImageSource(this, uri, url, 0)
            // The lambda opens a new FileInputStream on each call, which satisfies the two-open
            // requirement in decodeSampledLocal.
            null -> RichTextImageSource.Local {
                FileInputStream(url)
            }
            else -> LoaderImageSource(this, uri, url, 1)
        }
    }

    companion object {
        /**
         * One pool shared by all loaders; its threads are created on first use of the companion.
         */
        private val executor: ExecutorService = Executors.newFixedThreadPool(2)

        /** The pooled work of load: decode, then tell the target. */
        @JvmStatic
        fun performEnqueuedLoad(loader: DefaultRichTextImageLoader, url: String, target: RichTextImageTarget) {
            // Catches decode and network errors, including timeouts. A null bitmap and a thrown
            // error both end in onLoadFailed, and the URL-based text is used when the error has no
            // message.
            runCatching {
                loader.decodeBitmap(url)
            }.onSuccess { bitmap ->
                if (bitmap == null) {
                    target.onLoadFailed("Unable to decode image: $url")
                } else {
                    target.onBitmapReady(bitmap)
                }
            }.onFailure { error ->
                target.onLoadFailed(error.message ?: "Image load failed: $url")
            }
        }

        /**
         * A null stream from the resolver becomes an IllegalStateException carrying the URL.
         */
        @JvmStatic
        fun openContentStream(loader: DefaultRichTextImageLoader, uri: Uri, url: String): InputStream =
            loader.appContext.contentResolver.openInputStream(uri)
                ?: error("Unable to open image uri: $url")

        /**
         * Identical to openContentStream except for the error message.
         */
        @JvmStatic
        fun openImageUriStream(loader: DefaultRichTextImageLoader, uri: Uri, url: String): InputStream =
            loader.appContext.contentResolver.openInputStream(uri)
                ?: error("Unsupported image uri: $url")
    }
}
