package io.dcloud.uniappxv.runtime

/**
 * A pointer event (click, longpress): where it happened, in dp. It bubbles.
 */
class UniPointerEvent(
    type: String,
    val x: Number,
    val y: Number,
    val clientX: Number,
    val clientY: Number,
    val pageX: Number,
    val pageY: Number,
    val screenX: Number,
    val screenY: Number,
) : UniEvent(type) {
    override var bubbles: Boolean = true
}
