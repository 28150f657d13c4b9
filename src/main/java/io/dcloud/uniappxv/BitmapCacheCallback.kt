package io.dcloud.uniappxv

import android.graphics.Bitmap

/**
 * Frame callback of an animated image element: frames already decoded are served from the
 * element's frame cache (a new reference each time, which the renderer closes); intermediate
 * results are not kept.
 */
class BitmapCacheCallback(private val element: ImageElement) : u6.d_2 {
    override fun onIntermediateResult(frameNumber: Int, bitmap: Bitmap?) {
    }

    override fun getCachedBitmap(frameNumber: Int): m5.b_2<*>? {
        val ref = element.cachedFrames.get(frameNumber) ?: return null
        return if (m5.b_2.l(ref)) ref.c_4() else null
    }
}
