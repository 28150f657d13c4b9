package io.dcloud.uniappxv

/**
 * Immutable icon text, size and color, with optional selected-state text and color.
 */
data class TabBarIconFontState(
	val text: String,
	val selectedText: String?,
	val fontSizeDp: Float?,
	val color: String?,
	val selectedColor: String?
)
