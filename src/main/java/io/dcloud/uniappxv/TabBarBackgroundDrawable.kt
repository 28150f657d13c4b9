/*
 * Paints a tab bar background from either a linear-gradient string or a bitmap, over a base fill.
 * updateShader rebuilds the single active painter (gradient shader, nine-patch or tiling bitmap
 * shader) whenever the bounds change, and draw uses whichever one is set. Image requests are
 * tracked by requestId and requestHandle, and resetRequest, posted to the UI thread, clears the
 * handle only for the current request.
 */
package io.dcloud.uniappxv

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import io.dcloud.uniappxv.adapter.ImageLoaderAdapter
import io.dcloud.uniappxv.utils.ThreadManager

class TabBarBackgroundDrawable(val host: UniApp2) : Drawable() {
    var gradient: String? = null
    var bitmap: Bitmap? = null
    var imageRef: m5.b_2<*>? = null
    var requestHandle: ImageLoaderAdapter.RequestHandle? = null
    var requestId = 0L
    var released = false
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val shaderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    var gradientShader: Shader? = null
    var bitmapShader: BitmapShader? = null
    var ninePatchDrawable: NinePatchDrawable? = null
    val shaderMatrix = Matrix()
    private var alpha = 255
    /**
     * Read only by updateShader; values other than repeat, repeat-x and repeat-y scale the bitmap
     * to fill the bounds once.
     */
    var repeatMode = "no-repeat"

    /**
     * All three painters are cleared first, so at most one is set afterwards; empty bounds or a
     * null gradient leave none, even when bitmap is set.
     */
    fun updateShader() {
        bitmapShader = null
        gradientShader = null
        ninePatchDrawable = null
        if (bounds.isEmpty) {
            return
        }
        val gradient = gradient ?: return
        // A string starting with linear-gradient( wins over any bitmap; a parse failure leaves no
        // gradient and still skips the bitmap.
        if (gradient.trim().toString().startsWith("linear-gradient(", false)) {
            gradientShader = try {
                ColorParser2.createLinearGradient(gradient, bounds.width().toFloat(), bounds.height().toFloat())
            } catch (e: Throwable) {
                null
            }
            return
        }
        // A missing or recycled bitmap leaves nothing to draw; a valid nine-patch chunk is drawn
        // as a stretchable drawable instead of a shader.
        val bitmap = bitmap?.takeIf { !it.isRecycled } ?: return
        val ninePatchChunk = bitmap.ninePatchChunk
        if (ninePatchChunk != null && NinePatch.isNinePatchChunk(ninePatchChunk)) {
            ninePatchDrawable = NinePatchDrawable(
                HostEngine.application.resources,
                bitmap,
                ninePatchChunk,
                Rect(),
                null
            )
            return
        }
        val viewWidth = bounds.width().toFloat()
        val viewHeight = bounds.height().toFloat()
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val scaleX: Float
        val scaleY: Float
        // For bounds of 300x50 and a 100x25 bitmap, repeat-y gives a scale of 3 by 1, stretching
        // across the width and tiling downward, and the default gives 3 by 2, so one copy exactly
        // fills the bounds. Sizes below 1 divide by 1 instead of zero.
        when (repeatMode) {
            "repeat" -> {
                scaleX = 1f
                scaleY = 1f
            }

            "repeat-y" -> {
                scaleX = viewWidth / if (bitmapWidth < 1) 1 else bitmapWidth
                scaleY = 1f
            }

            "repeat-x" -> {
                scaleX = 1f
                scaleY = viewHeight / if (bitmapHeight < 1) 1 else bitmapHeight
            }

            else -> {
                scaleX = viewWidth / if (bitmapWidth < 1) 1 else bitmapWidth
                scaleY = viewHeight / if (bitmapHeight < 1) 1 else bitmapHeight
            }
        }
        shaderMatrix.reset()
        shaderMatrix.setScale(scaleX, scaleY)
        bitmapShader = BitmapShader(
            bitmap,
            Shader.TileMode.REPEAT,
            Shader.TileMode.REPEAT
        ).apply {
            setLocalMatrix(shaderMatrix)
        }
    }

    /**
     * Draws the base fill first, then the nine-patch if present, otherwise the gradient shader
     * ahead of the bitmap shader.
     */
    override fun draw(canvas: Canvas) {
        fillPaint.alpha = alpha
        canvas.drawRect(bounds, fillPaint)
        ninePatchDrawable?.let {
            it.alpha = alpha
            it.bounds = bounds
            it.draw(canvas)
            return
        }
        val shader = gradientShader ?: bitmapShader ?: return
        shaderPaint.alpha = alpha
        shaderPaint.setShader(shader)
        canvas.drawRect(bounds, shaderPaint)
        // Detaching the shader keeps the shared paint from holding the last shader between draws.
        shaderPaint.shader = null
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateShader()
    }

    override fun setAlpha(alpha: Int) {
        // Out-of-range input is clamped, so 300 becomes 255 and -5 becomes 0.
        this.alpha = alpha.coerceIn(0, 255)
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        shaderPaint.colorFilter = colorFilter
        ninePatchDrawable?.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    fun postResetRequest(requestId: Long, url: String?) {
        // Hops to the UI thread so resetRequest reads and writes fields on the thread that draws.
        ThreadManager.runOnUI(Runnable { resetRequest(this, requestId, url) })
    }

    companion object {
        val REPEAT_MODES =
            arrayOf("repeat", "repeat-x", "repeat-y", "no-repeat").toSet()

        fun recycleBitmap(closeable: m5.b_2<*>) {
            m5.b_2.h(closeable)
        }

        /**
         * Hands the handle to recycleBitmap on the UI thread after 100 ms; null is ignored.
         */
        fun recycleBitmapDelayed(closeable: m5.b_2<*>?) {
            if (closeable == null) {
                return
            }
            ThreadManager.runOnUIDelayed(
                Runnable { recycleBitmap(closeable) },
                100L
            )
        }

        fun resetRequest(
            drawable: TabBarBackgroundDrawable,
            requestId: Long,
            url: String?
        ) {
            // Once released is true, late completions are ignored.
            if (drawable.released) {
                return
            }
            // Only a completion that matches both the current requestId and gradient clears the
            // handle and redraws; stale completions are dropped.
            if (requestId == drawable.requestId && url == drawable.gradient) {
                drawable.requestHandle = null
                drawable.invalidateSelf()
            }
        }
    }

}
