/*
 * Draws an open ring for a loading indicator as a stroked 270-degree arc fitted inside the
 * drawable's bounds and turned about their center by a rotation value, which the ROTATION property
 * lets an animator drive. Stroke width is set in a 16-unit viewport and scaled to the bounds width
 * on every bounds change. The rotation, stroke width and color setters redraw only when the value
 * actually changes.
 */
package io.dcloud.uniappxv.runtime.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Property

class RingLoadingDrawable(context: Context) : Drawable() {
    companion object {
        /**
         * Size of the design space that strokeWidth is measured in, so a strokeWidth of 1 is one
         * sixteenth of the bounds width.
         */
        const val VIEWPORT_SIZE = 16f

        /**
         * Lets ObjectAnimator read and write rotation through this property object.
         */
        val ROTATION: Property<RingLoadingDrawable, Float> =
            object : Property<RingLoadingDrawable, Float>(Float::class.java, "rotation") {
                override fun get(drawable: RingLoadingDrawable): Float {
                    return drawable.rotation
                }

                override fun set(drawable: RingLoadingDrawable, value: Float) {
                    drawable.rotation = value
                }
            }
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.SQUARE
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * Inset rectangle the arc is drawn in, kept apart from getBounds() so the stroke, which is
     * centered on the path, stays inside the drawable.
     */
    private val bounds = RectF()
    
    var rotation: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            invalidateSelf()
        }

    var strokeWidth: Float = 1f
        set(value) {
            if (field == value) return
            field = value
            // Recomputes the paint stroke and the inset rectangle, because both depend on
            // strokeWidth.
            onBoundsChange(getBounds())
            invalidateSelf()
        }
    
    var color: Int = Color.WHITE
        set(value) {
            if (field == value) return
            field = value
            paint.color = value
            invalidateSelf()
        }

    init {
        // Needed because the color property's initial value does not run its setter.
        paint.color = color
        strokeWidth = 1f
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Only the width is used for both axes. For 64 px wide bounds and strokeWidth 2, scale is
        // 0.125, the stroke is 8 px and the arc rectangle is inset 4 px on each side.
        val scale = strokeWidth / VIEWPORT_SIZE
        val outerWidth = scale * bounds.width()
        paint.strokeWidth = outerWidth

        val dOffset = outerWidth / 2
        this.bounds.set(
            bounds.left + dOffset,
            bounds.top + dOffset,
            bounds.right - dOffset,
            bounds.bottom - dOffset
        )
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        // Rotates about the drawable's center; save and restore keep the rotation from affecting
        // later drawing on the same canvas.
        canvas.rotate(rotation, getBounds().exactCenterX(), getBounds().exactCenterY())
        // Starts at 0 degrees (the 3 o'clock position) and sweeps 270 degrees clockwise, leaving a
        // quarter gap; useCenter false gives an open arc rather than a wedge.
        canvas.drawArc(
            bounds,
            0f,
            210f + 60f,
            false,
            paint
        )

        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat"))
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
