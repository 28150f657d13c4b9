package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSArray

/**
 * One resize of an observed element, as a ResizeObserver reports it.
 */
interface UniResizeObserverEntry {
    val target: UniElement
    val contentRect: DOMRect
    val borderBoxSize: UTSArray<UniBorderBoxSize>
    val contentBoxSize: UTSArray<UniContentBoxSize>
    val devicePixelContentBoxSize: UTSArray<UniDevicePixelContentBoxSize>
}
