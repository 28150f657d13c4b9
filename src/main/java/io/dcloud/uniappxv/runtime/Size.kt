package io.dcloud.uniappxv.runtime

/**
 * The window and screen size carried by a resize event, in dp.
 */
data class Size(
    val windowWidth: Number,
    val windowHeight: Number,
    val screenWidth: Number,
    val screenHeight: Number,
)
