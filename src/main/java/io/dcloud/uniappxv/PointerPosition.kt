package io.dcloud.uniappxv

/**
 * Where a pointer event happened: in the element, the viewport, the page and the screen, in dp.
 */
data class PointerPosition(
    val x: Float,
    val y: Float,
    val clientX: Float,
    val clientY: Float,
    val pageX: Float,
    val pageY: Float,
    val screenX: Float,
    val screenY: Float,
)
