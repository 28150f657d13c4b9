package io.dcloud.uniapp.richtext

/**
 * A point used by selection handling: view-local pixels or logical content units, as the caller
 * says.
 */
internal data class SelectionViewportPoint(
    val x: Float,
    val y: Float,
)
