package io.dcloud.uniappxv.runtime

/**
 * The size of an observed element's content box in device pixels: blockSize is its height, inlineSize its width.
 */
interface UniDevicePixelContentBoxSize {
    val blockSize: Number
    val inlineSize: Number
}
