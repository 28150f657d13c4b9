package io.dcloud.uniappxv

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import io.dcloud.uniappxv.runtime.UniElement
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Draws a view into a bitmap for a page snapshot, and reads the screen size.
 */
object ViewSnapshotHelper {
    /**
     * The view from (offsetX, offsetY) to its end; with an element, down to the element's full
     * scroll height. A background color other than 0 is painted first. Null when nothing is left
     * to draw or the bitmap cannot be made.
     */
    /** The real size of the display the activity is on, in px, system bars included. */
    private fun realMetrics(activity: Activity): DisplayMetrics {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics
    }

    fun getScreenWidth(activity: Activity): Int = realMetrics(activity).widthPixels

    fun getScreenHeight(activity: Activity): Int = realMetrics(activity).heightPixels

    /** A device without hardware menu and back keys shows a navigation bar. */
    fun hasNavigationBar(activity: Activity): Boolean =
        !ViewConfiguration.get(activity).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)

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
