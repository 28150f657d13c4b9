/*
 * Receives the load result for one image URL and passes it to the view's engine through the main
 * handler. On success the bitmap is put in the cache on the calling thread before the post. Each
 * outcome first marks the request complete. It then drops the result if the view has closed, its
 * content version has moved on, or its engine was replaced after the request was made.
 */
package io.dcloud.uniapp.richtext

import android.graphics.Bitmap

internal class RequestImageTarget(
    private val view: RichTextView,
    private val url: String,
    private val requestVersion: Int,
    private val requestEngine: RichTextEngine
) : RichTextImageTarget {

    override fun onBitmapReady(bitmap: Bitmap) {
        val protect = view.takeImageProtection(url, requestVersion)
        RichTextBitmapCache.put(url, bitmap, protect)
        view.mainHandler.post {
            applyBitmapReady(view, url, requestVersion, requestEngine, bitmap)
        }
    }

    override fun onLoadFailed(error: String) {
        view.mainHandler.post {
            applyLoadFailed(view, url, requestVersion, requestEngine, error)
        }
    }

    companion object {
        @JvmStatic
        fun applyBitmapReady(
            view: RichTextView,
            url: String,
            requestVersion: Int,
            requestEngine: RichTextEngine,
            bitmap: Bitmap
        ) {
            // This runs before the staleness check, so a stale request is still marked complete.
            view.completeImageRequest(url, requestVersion)
            if (view.isClosed || view.contentVersion != requestVersion || view.engine !== requestEngine) {
                return
            }
            requestEngine.onImageBitmapReady(url, bitmap)
            view.schedulePendingImageBatchFlush(requestEngine)
        }

        @JvmStatic
        fun applyLoadFailed(
            view: RichTextView,
            url: String,
            requestVersion: Int,
            requestEngine: RichTextEngine,
            error: String
        ) {
            view.completeImageRequest(url, requestVersion)
            if (view.isClosed || view.contentVersion != requestVersion || view.engine !== requestEngine) {
                return
            }
            requestEngine.onImageFailed(url, error)
            // On failure the tiles are refreshed directly, while on success a batch flush is
            // scheduled.
            view.refreshTilesAfterImageStateChanged()
        }
    }
}
