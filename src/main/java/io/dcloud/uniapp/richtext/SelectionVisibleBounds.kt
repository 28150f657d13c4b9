package io.dcloud.uniapp.richtext

/**
 * The visible vertical band of the view in view-local pixels, from top to bottom.
 */
internal data class SelectionVisibleBounds(
    val top: Float,
    val bottom: Float,
)
