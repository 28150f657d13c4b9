package io.dcloud.uniappxv

import svg.SvgDocument

/**
 * A decoded SVG: the parsed document, drawn later through SvgPictureDrawable. Its size is the
 * document's declared width and height in pixels; a side given in percent or not given falls
 * back to the view box, else 0.
 */
class SvgImage(@JvmField val document: SvgDocument) : e7.c_2() {
  private val declaredSize = document.documentSize
  private val viewBox = document.documentViewBox

  override fun getWidth(): Int =
    if (declaredSize.width > 0f) declaredSize.width.toInt() else viewBox?.width()?.toInt() ?: 0

  override fun getHeight(): Int =
    if (declaredSize.height > 0f) declaredSize.height.toInt() else viewBox?.height()?.toInt() ?: 0

  /** The document holds no pixel buffer. */
  override fun getSizeInBytes(): Int = 0

  override fun close() {}
}
