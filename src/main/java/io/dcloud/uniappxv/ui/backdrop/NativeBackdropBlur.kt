package io.dcloud.uniappxv.ui.backdrop

import android.graphics.Bitmap

/**
 * The blur used when no RenderScript or RenderEffect blur is available: repeated box blurs of the
 * given radius over a mutable ARGB_8888 bitmap, in place. Three passes come close to a gaussian.
 */
object NativeBackdropBlur {
  /**
   * Returns false, leaving the bitmap as it was, for a recycled, immutable or non-ARGB_8888 bitmap
   * or a radius below 1.
   */
  @JvmStatic
  fun blur(bitmap: Bitmap, passes: Int, radius: Int): Boolean {
    if (bitmap.isRecycled || !bitmap.isMutable || bitmap.config != Bitmap.Config.ARGB_8888 || radius < 1) {
      return false
    }
    val width = bitmap.width
    val height = bitmap.height
    if (width == 0 || height == 0) {
      return true
    }
    val pixels = IntArray(width * height)
    val buffer = IntArray(width * height)
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
    repeat(passes) {
      boxBlur(pixels, buffer, width, height, radius, 1, width)
      boxBlur(buffer, pixels, height, width, radius, width, 1)
    }
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    return true
  }

  /**
   * One box blur along lines of `length` pixels, `lines` times. `step` moves along a line and
   * `lineStep` to the next one; edge pixels are repeated beyond the ends.
   */
  private fun boxBlur(src: IntArray, dst: IntArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int) {
    val window = 2 * radius + 1
    for (line in 0 until lines) {
      val base = line * lineStep
      var a = 0
      var r = 0
      var g = 0
      var b = 0
      for (i in -radius..radius) {
        val p = src[base + i.coerceIn(0, length - 1) * step]
        a += p ushr 24
        r += (p shr 16) and 0xFF
        g += (p shr 8) and 0xFF
        b += p and 0xFF
      }
      for (i in 0 until length) {
        dst[base + i * step] = ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)
        val outgoing = src[base + (i - radius).coerceIn(0, length - 1) * step]
        val incoming = src[base + (i + radius + 1).coerceIn(0, length - 1) * step]
        a += (incoming ushr 24) - (outgoing ushr 24)
        r += ((incoming shr 16) and 0xFF) - ((outgoing shr 16) and 0xFF)
        g += ((incoming shr 8) and 0xFF) - ((outgoing shr 8) and 0xFF)
        b += (incoming and 0xFF) - (outgoing and 0xFF)
      }
    }
  }
}
