package io.dcloud.uniappxv

/**
 * The pixel size of an image, cached per url by the image loader.
 */
data class ImageSize(val width: Int, val height: Int)
