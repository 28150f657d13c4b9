package uts.sdk.modules.DCloudUniVideo

import io.dcloud.uts.UTSObject

/** The source of a video (src, as the page wrote it) and its preview image. */
open class BuilderVideoOptions(var src: String, var previewUri: String? = null) : UTSObject()

/**
 * What the <video> component hands the native player when it makes it: the source, the event
 * handlers, the initial object-fit, muted, autoplay, loop and controls, and eventSeed, the number
 * that ends the names of the events the player emits for this component.
 */
open class BuilderVideoParams(
    var options: BuilderVideoOptions,
    var event: VideoEvent? = null,
    var objectFit: String? = null,
    var muted: Boolean? = null,
    var autoplay: Boolean? = null,
    var loop: Boolean? = null,
    var controls: Boolean? = null,
    var eventSeed: Number
) : UTSObject()

/** A bullet comment: its text, colour and the playback time (s) it shows at. */
open class Danmu(var text: String? = null, var color: String? = null, var time: Number? = null) : UTSObject()

/** requestFullScreen: 0 portrait, 90 or -90 landscape; by the video's shape when absent. */
open class RequestFullScreenOptions(var direction: Number? = null) : UTSObject()

/** What createVideoContext gives: the video's controls. */
interface VideoContext {
    fun exitFullScreen()
    fun pause()
    fun play()
    fun playbackRate(rate: Number)
    fun requestFullScreen(direction: RequestFullScreenOptions?)
    fun seek(position: Number)
    fun sendDanmu(danmu: Danmu)
    fun stop()
}

/** What the player tells Video as it plays. */
interface EventCallback {
    fun onEnded()
    fun onError(errMsg: String?)
    fun onPause()
    fun onPlay()
    fun onPlayerReady()
    fun onPrepared(duration: Number)
    fun onProgress(buffered: Number)
    fun onStop()
    fun onTimeUpdate(currentTime: Number)
    fun onWaiting()
}
