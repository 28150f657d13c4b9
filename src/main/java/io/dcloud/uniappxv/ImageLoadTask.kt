/*
 * Applies a finished image load to an ImageElement and reports it. run first compares loadToken
 * and srcKey with the element's requestId and currentSrc and returns at once on a mismatch, which
 * also skips the event, the loadPending flag and the request cleanup further down. Otherwise the
 * value read from bitmapRef is matched by type: e7.b_2 becomes an animated image, e7.d_2 and
 * BitmapImage become a bitmap, and SvgImage becomes a drawable. Each successful branch builds a
 * load event that is dispatched to the host's layoutEndListener, and the element's recorded
 * request is then cleared if it still belongs to this load.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniImageLoadEvent
import io.dcloud.uniappxv.utils.UniLog

internal class ImageLoadTask(
    private val target: ImageElement,
    private val loadToken: Long,
    private val srcKey: String,
    private val srcRef: m5.b_2<e7.c_2>?,
    private val bitmapRef: m5.b_2<e7.c_2>?,
    private val view: ImageElement,
    private val eventFactory: BitmapLoadListener,
    private val url: String,
    private val cacheKey: String,
    private val loadId: Long
) : Runnable {
    override fun run() {
        // Drop the result when the element has moved on to another request.
        if (loadToken != target.requestId || srcKey != target.currentSrc) {
            m5.b_2.h(srcRef)
            return
        }
        var event: UniImageLoadEvent? = null
        try {
            bitmapRef?.let { it ->
                val img = it.i()
                if (img is e7.b_2) {
                    view.setDrawable(null)
                    view.setAnimatedImage(it.c_4())
                    event = BitmapLoadListener.handleImageLoaded(eventFactory, url, cacheKey, img.width, img.height)
                } else {
                    when (img) {
                        is e7.d_2 -> {
                        view.releaseAnimatedFrames()
                        view.setDrawable(null)
                        val b = img.e
                        // The previous pendingImage is read before it is replaced, and it is
                        // handed to recycleLater only after setBitmap has put the new bitmap in
                        // place.
                        val oldRef = view.pendingImage
                        view.pendingImage = it.c_4()
                        view.setBitmap(b)
                        ImageElement.recycleLater(oldRef)
                            event =
                            BitmapLoadListener.handleImageLoaded(
                                eventFactory,
                                url,
                                cacheKey,
                                img.width,
                                img.height
                            )
                    }
                    is BitmapImage -> {
                        view.releaseAnimatedFrames()
                        view.setDrawable(null)
                        val b = img.bitmap
                        val oldRef = view.pendingImage
                        view.pendingImage = it.c_4()
                        view.setBitmap(b)
                        ImageElement.recycleLater(oldRef)
                            event =
                            BitmapLoadListener.handleImageLoaded(
                                eventFactory,
                                url,
                                cacheKey,
                                img.bitmap.width,
                                img.bitmap.height
                            )
                    }
                    is SvgImage -> {
                        view.releaseAnimatedFrames()
                        val oldRef = view.pendingImage
                        // SVG output is drawn through a drawable, so the bitmap and pendingImage
                        // are cleared first; the drawable's bounds use the SVG's own width and
                        // height, which are also the sizes the event reports.
                        view.pendingImage = null
                        view.setBitmap(null)
                        ImageElement.recycleLater(oldRef)
                        val w = img.width
                        val h = img.height
                        view.setDrawable(SvgPictureDrawable(img.document).apply {
                            setBounds(0, 0, w, h)
                        })
                            event = BitmapLoadListener.handleImageLoaded(eventFactory, url, cacheKey, w, h)
                        }
                }
            }
            }
        } catch (e: Exception) {
        // On failure event stays null, so the finally block also logs the null-event message.
        UniLog.e(view.className, "load image fail for $e")
    } finally {
        // event is a var assigned inside the let lambda, so Kotlin cannot smart-cast it; copying
        // it into a val lets the null check hold.
        val loaded = event
        if (loaded != null) {
                val flush = view.host.layoutEndListener
                // With no layoutEndListener the event is dropped without any log.
                if (flush != null) flush.dispatchEvent(loaded)
        } else {
            UniLog.e(view.className, "event is null,url = $url,bitmapRef = $bitmapRef")
        }
        // bitmapRef goes to m5.b_2.h on every path past the staleness check, including failed
        // loads and a null ref.
        m5.b_2.h(bitmapRef)
        }
        // Set whether or not the image was applied, but never on the early stale return.
        view.loadPending.set(true)
            val id = loadId
            val key = cacheKey
            val recorded = view.loadedRequestId
        // Clears the element's handle only while it still records this load; for example,
        // loadedRequestId 7 with loadId 8 means a newer request owns the fields, so they are left
        // untouched.
        if (recorded != null && recorded == id && view.loadedSrc == key) {
            view.loadHandle = null
            view.loadedRequestId = null
            view.loadedSrc = null
        }
    }
}
