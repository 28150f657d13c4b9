package io.dcloud.uniappxv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import io.dcloud.uniappxv.runtime.UniElement
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Draws a view into a bitmap for a page snapshot.
 */
object ViewSnapshot {
    /**
     * The view from (offsetX, offsetY) to its end; with an element, down to the element's full
     * scroll height. A background color other than 0 is painted first. Null when nothing is left
     * to draw or the bitmap cannot be made.
     */
    fun capture(view: View, offsetX: Int, offsetY: Int, backgroundColor: Int, element: UniElement?): Bitmap? {
        val contentHeight = if (element != null) {
            max(view.height, (element.scrollHeight.toFloat() * HostEngine.scale).roundToInt())
        } else {
            view.height
        }
        val width = view.width - offsetX
        val height = contentHeight - offsetY
        if (width <= 0 || height <= 0) return null
        return try {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            if (backgroundColor != 0) canvas.drawColor(backgroundColor)
            canvas.translate(-offsetX.toFloat(), -offsetY.toFloat())
            view.draw(canvas)
            bitmap
        } catch (e: OutOfMemoryError) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
