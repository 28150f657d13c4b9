/*
 * Plays a multi-frame image as a Drawable. The constructor builds a decoder and a renderer from
 * the source. draw() renders the current frame into a reused ARGB_8888 bitmap and scales it into
 * the bounds. start() schedules frameRunnable, which calls advanceFrame to step frameIndex and
 * reschedule itself. draw and advanceFrame share frameIndex, loopCount, running and frameDirty:
 * advanceFrame only sets frameDirty and invalidates, and the next draw does the rendering. All
 * timing goes through scheduleSelf, so frames advance only while the drawable has a Callback
 * attached.
 */
package io.dcloud.uniappxv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock

class AnimatedImageDrawable(source : s6.c_2) : Drawable(), Animatable {
    @JvmField
    val decoder : u6.a_2
    @JvmField
    val renderer : u6.e_2
    /**
     * Index of the frame shown. It wraps to 0 after the last frame and also selects the delay read
     * from decoder.e.
     */
    @JvmField
    var frameIndex = 0;
    /**
     * Counts completed passes through all frames. It is reset to 0 only when the loop limit stops
     * playback, not by stop().
     */
    @JvmField
    var loopCount = 0;
    @JvmField
    var running = false;
    @JvmField
    var frameBitmap : Bitmap? = null;
    @JvmField
    val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG);
    /**
     * True while the buffer does not hold frameIndex's pixels. draw clears it after rendering, so
     * repeated draws of the same frame skip the renderer.
     */
    @JvmField
    var frameDirty = true;
    /**
     * Kept as one instance so stop() and advanceFrame unschedule exactly what start() and
     * advanceFrame scheduled.
     */
    @JvmField
    val frameRunnable : Runnable = object : Runnable {
        override fun run() {
            advanceFrame(this@AnimatedImageDrawable);
        }
    }
    init {
        val frameSpec = source.a;
        this.decoder = u6.a_2(d5.c_2(), source , Rect(0, 0, frameSpec.width, frameSpec.height), false);
        this.renderer = u6.e_2(decoder, true, EmptyBitmapCallback());
    }
    override fun draw(canvas : Canvas) {
        // Clamped to at least 1 because Bitmap.createBitmap throws for a zero width or height.
        val width = kotlin.math.max(decoder.d.width(), 1);
        val height = kotlin.math.max(decoder.d.height(), 1);
        var buffer = this.frameBitmap;
        // The buffer is reallocated when it is missing, recycled or a different size. The new
        // bitmap has no frame pixels yet, so it is marked dirty.
        if (buffer == null || buffer.isRecycled() || buffer.getWidth() != width || buffer.getHeight() != height) {
            frameBitmap?.recycle();
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frameBitmap = buffer;
            this.frameDirty = true;
        }
        if (this.frameDirty) {
            renderer.d(this.frameIndex, buffer);
            this.frameDirty = false;
        }
        // A null source rect draws the whole buffer, scaled into the bounds with the paint's alpha
        // and color filter.
        canvas.drawBitmap(buffer, null as android.graphics.Rect?, getBounds(), paint);
    }
    override fun getIntrinsicHeight() : Int {
        return this.decoder.c.getHeight();
    }
    override fun getIntrinsicWidth() : Int {
        return this.decoder.c.getWidth();
    }
    override fun isRunning() : Boolean {
        return this.running;
    }
    override fun setAlpha(alpha : Int) {
        // An unchanged value returns early so no redundant redraw is requested.
        if (paint.getAlpha() == alpha) return
        paint.setAlpha(alpha);
        invalidateSelf();
    }
    override fun setColorFilter(colorFilter : ColorFilter?) {
        if (paint.getColorFilter() == colorFilter) return
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
    override fun start() {
        if (this.running) return
        // Images with one frame or none never start, so isRunning stays false for them.
        if (this.decoder.c.a() <= 1) return
        this.running = true;
        val delay = this.decoder.e[this.frameIndex];
        // Delays under 20 are raised to 20, so 0 becomes 20 while 100 stays 100. The result is
        // added to uptimeMillis.
        val validDelay = if (delay < 20) 20 else delay;
        scheduleSelf(this.frameRunnable, SystemClock.uptimeMillis() + validDelay.toLong());
    }
    override fun stop() {
        // frameIndex is kept, so a later start() resumes from the current frame.
        this.running = false;
        unscheduleSelf(this.frameRunnable);
    }
    override fun getOpacity() : Int = PixelFormat.TRANSLUCENT;
    companion object{
        @JvmStatic
        fun advanceFrame(drawable : AnimatedImageDrawable) {
            // Guards against a runnable that was already posted before stop() ran.
            if (!drawable.running) return
            val frameCount = drawable.decoder.c.a();
            if (frameCount <= 1) {
                drawable.running = false;
                drawable.unscheduleSelf(drawable.frameRunnable);
                return
            }
            drawable.frameIndex++;
            // Example: with 3 frames and decoder.c.i() returning 2, the index goes 1, 2, then
            // wraps to 0 with loopCount 1. The next wrap makes loopCount 2, so playback stops
            // without invalidating, and the buffer keeps the last rendered frame. A value of 0 or
            // less never stops playback.
            if (drawable.frameIndex >= frameCount) {
                drawable.frameIndex = 0;
                drawable.loopCount++;
                val loopTimes = drawable.decoder.c.i();
                if (loopTimes > 0 && drawable.loopCount >= loopTimes) {
                    drawable.running = false;
                    drawable.loopCount = 0;
                    drawable.unscheduleSelf(drawable.frameRunnable);
                    return
                }
            }
            // Marked dirty before invalidating so the draw this triggers renders the new frame
            // instead of the cached buffer.
            drawable.frameDirty = true;
            drawable.invalidateSelf();
            val delay = drawable.decoder.e[drawable.frameIndex];
            val validDelay = if (delay < 20) 20 else delay;
            drawable.scheduleSelf(drawable.frameRunnable, SystemClock.uptimeMillis() + validDelay.toLong());
        }
    }
}
