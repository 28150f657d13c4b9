package uts.sdk.modules.DCloudUniVideo

import io.dcloud.uniappxv.runtime.UniNativeViewElementImpl

/**
 * The <video> element. The Video made for its native view registers itself here; the element's
 * methods (those a VideoContext calls) go to it, and do nothing before it exists.
 */
open class UniVideoElement : UniNativeViewElementImpl() {
    override var tagName = "VIDEO"
    override var nodeName = "VIDEO"
    private var nativeVideo: Video? = null

    fun setNativeVideo(video: Video? = null) {
        nativeVideo = video
    }

    fun play() {
        nativeVideo?.play()
    }

    fun pause() {
        nativeVideo?.pause()
    }

    fun seek(position: Number) {
        nativeVideo?.seek(position)
    }

    fun stop() {
        nativeVideo?.stop()
    }

    fun sendDanmu(danmu: Danmu) {
        nativeVideo?.sendDanmu(danmu)
    }

    fun playbackRate(rate: Number) {
        nativeVideo?.playbackRateInternal(rate)
    }

    fun requestFullScreen(direction: RequestFullScreenOptions?) {
        nativeVideo?.requestFullscreen(direction)
    }

    fun exitFullScreen() {
        nativeVideo?.exitFullscreen()
    }

}
