/*
 * Gives a canvas a bitmap it can draw. Hardware canvases and non-HARDWARE bitmaps pass straight
 * through. A HARDWARE bitmap on a software canvas is copied to ARGB_8888 once, and the copy is
 * reused while the same source keeps coming back. cachedSource and cachedResult hold that copy.
 * release recycles the copy and clears both fields, and renderBitmap calls it before copying a new
 * source. A failed copy yields EmptyRenderResult, which is cached as well.
 */
package io.dcloud.uniappxv

import android.graphics.Bitmap
import android.graphics.Canvas
import io.dcloud.uniappxv.utils.UniLog

internal class ImageRenderNode {

    private val hardwareCheck: (Bitmap) -> Boolean = { value -> isHardwareBitmap(value) }
    private val bitmapCopier: (Bitmap) -> Bitmap? = { value -> copySoftwareBitmap(value) }
    private var cachedSource: Bitmap? = null
    private var cachedResult: RenderResult? = null

    fun renderBitmap(canvas: Canvas, bitmap: Bitmap): RenderResult {
        // Hardware canvas can draw any Bitmap directly, including HARDWARE ones.
        if (canvas.isHardwareAccelerated || !hardwareCheck.invoke(bitmap)) {
            return Ready(bitmap)
        }
        // HARDWARE bitmap on software canvas. Reuse the same copy across frames.
        val existingCache = cachedResult
        // Reuse needs the identical source object. A cached empty result is reused too, but a
        // recycled copy is made again.
        if (cachedSource === bitmap && existingCache != null &&
            (existingCache !is Ready || !existingCache.bitmap.isRecycled)
        ) {
            return existingCache
        }
        release()
        cachedSource = bitmap
        cachedResult = try {
            bitmapCopier.invoke(bitmap)?.let { Ready(it) }
                ?: run {
                    logCopyFailure(bitmap, null)
                    EmptyRenderResult
                }
        } catch (e: RuntimeException) {
            logCopyFailure(bitmap, e)
            EmptyRenderResult
        } catch (e: OutOfMemoryError) {
            logCopyFailure(bitmap, e)
            EmptyRenderResult
        }
        return cachedResult!!
    }

    fun release() {
        (cachedResult as? Ready)?.bitmap?.takeIf { b ->
            b !== cachedSource && !b.isRecycled
        }?.recycle()
        cachedResult = null
        cachedSource = null
    }

    companion object {

        private fun isHardwareBitmap(bitmap: Bitmap): Boolean {
            return bitmap.config == Bitmap.Config.HARDWARE
        }

        private fun copySoftwareBitmap(bitmap: Bitmap): Bitmap? {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false)
        }

        private fun logCopyFailure(bitmap: Bitmap, error: Throwable?) {
            val message = "software bitmap copy failed: " +
                    "config=${bitmap.config}, size=${bitmap.width}x${bitmap.height}"
            if (error == null) {
                UniLog.e("UniImageRenderNodeImpl", message)
            } else {
                UniLog.e("UniImageRenderNodeImpl", message, error)
            }
        }
    }
}
