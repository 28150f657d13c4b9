package io.dcloud.uniappxv.runtime

/**
 * 选区矩形
 */
data class RichTextSelectionRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
)
