/*
 * Implements VideoContext by forwarding each call to a UniVideoElement.
 */
package uts.sdk.modules.DCloudUniVideo

import java.lang.ref.WeakReference

/**
 * VideoContext
 */
class VideoContextImpl(videoElement: UniVideoElement): VideoContext {
  /**
   * The element is held only through a weak reference, so this context does not keep it alive.
   * Once the element is collected, get() returns null and every call becomes a no-op.
   */
  private var videoElementRef: WeakReference<UniVideoElement>? = WeakReference<UniVideoElement>(videoElement)
  override fun exitFullScreen() {
    this.videoElementRef?.get()?.exitFullScreen()
  }
  override fun pause() {
    this.videoElementRef?.get()?.pause()
  }
  override fun play() {
    this.videoElementRef?.get()?.play()
  }
  override fun playbackRate(rate: Number) {
    this.videoElementRef?.get()?.playbackRate(rate)
  }
  override fun requestFullScreen(direction: RequestFullScreenOptions?) {
    this.videoElementRef?.get()?.requestFullScreen(direction)
  }
  override fun seek(position: Number) {
    this.videoElementRef?.get()?.seek(position)
  }
  override fun sendDanmu(danmu: Danmu) {
    this.videoElementRef?.get()?.sendDanmu(danmu)
  }
  override fun stop() {
    this.videoElementRef?.get()?.stop()
  }
}
