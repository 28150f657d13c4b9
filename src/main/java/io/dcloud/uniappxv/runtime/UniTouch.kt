package io.dcloud.uniappxv.runtime

/**
 * One touch point of a touch event, in dp: its id, its place in the page, the viewport and the
 * screen, and its pressure.
 */
class UniTouch {
    var identifier: Number = 0
    var pageX: Number = 0
    var pageY: Number = 0
    var clientX: Number = 0
    var clientY: Number = 0
    var screenX: Number = 0
    var screenY: Number = 0
    var force: Number = 0
}
