package io.dcloud.uniappxv.runtime

/**
 * The onResize page event: the device orientation ("portrait" or "landscape") and the new window
 * and screen size.
 */
class UniResizeEvent(type: String, val deviceOrientation: String, val size: Size) : UniPageEvent(type)
