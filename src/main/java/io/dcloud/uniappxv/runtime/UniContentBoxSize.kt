package io.dcloud.uniappxv.runtime

/**
 * The size of an observed element's content box: blockSize is its height, inlineSize its width.
 */
interface UniContentBoxSize {
    val blockSize: Number
    val inlineSize: Number
}
