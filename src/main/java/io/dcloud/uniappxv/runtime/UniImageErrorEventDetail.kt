package io.dcloud.uniappxv.runtime

/**
 * Why an image failed to load.
 */
data class UniImageErrorEventDetail(val errMsg: String)
