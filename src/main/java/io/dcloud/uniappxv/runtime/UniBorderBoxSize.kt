package io.dcloud.uniappxv.runtime

/**
 * The size of an observed element's border box: blockSize is its height, inlineSize its width.
 */
interface UniBorderBoxSize {
    val blockSize: Number
    val inlineSize: Number
}
