package io.dcloud.uniappxv.runtime

/**
 * The native view of an image: its source, mode (UniImageModeType), lazy loading and fade-in.
 */
interface UniNativeImageView : UniNativeBaseView {
    fun src(value: String)
    fun src(src: String, defer: Boolean)
    fun mode(value: Int)
    fun lazyLoad(value: Boolean)
    fun fadeShow(value: Boolean)
}
