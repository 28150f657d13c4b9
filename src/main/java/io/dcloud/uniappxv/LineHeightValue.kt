package io.dcloud.uniappxv

/**
 * A line height for rich text: in dp, or a multiple of the font size when unitless.
 */
data class LineHeightValue(val lineHeight: Float, val unitless: Boolean)
