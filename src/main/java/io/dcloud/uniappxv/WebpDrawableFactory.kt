package io.dcloud.uniappxv

import android.graphics.drawable.Drawable

/**
 * Drawee factory for animated (WebP/GIF) results. Still WebP images arrive as bitmaps and are
 * drawn by [BitmapDrawableFactory]; this factory claims only animated results and gives no
 * drawable for them, so Drawee falls back to the next factory (the image pipeline of this build
 * decodes still frames only).
 */
class WebpDrawableFactory : d7.a_2 {
    override fun supportsImageType(image: e7.c_2?): Boolean = image is e7.b_2

    override fun createDrawable(image: e7.c_2?): Drawable? = null
}
