package io.dcloud.uniappxv.runtime

/**
 * The size of a loaded image, in px.
 */
data class UniImageLoadEventDetail(val width: Number, val height: Number)
