/*
 * Position of one selection handle: its x coordinate and the top and bottom of the line it
 * attaches to.
 */
package io.dcloud.uniapp.richtext

internal data class SelectionHandleAnchor(
    val handle: RichTextSelectionHandle,
    val x: Float,
    val lineTop: Float,
    val lineBottom: Float,
)
