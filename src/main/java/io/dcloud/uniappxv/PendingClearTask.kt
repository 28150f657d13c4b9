/*
 * Deferred cleanup: when the owner still holds the captured request id and source, the target's
 * load state is cleared if unchanged, and its animated frames are released either way.
 */
package io.dcloud.uniappxv

/**
 * 延迟执行的清理任务：仅当 owner 仍处于创建时的请求状态才生效；
 * 此时若 target 的加载状态也与创建时一致则将其清除，并释放 target 的动画帧。
 */
class PendingClearTask(
  val owner: ImageElement,
  val ownerToken: Long,
  val ownerKey: String?,
  val target: ImageElement,
  val targetToken: Long,
  val targetKey: String?
) : Runnable {
  override fun run() {
    if (ownerToken == owner.requestId && ownerKey == owner.currentSrc) {
      if (target.loadedRequestId == targetToken && target.loadedSrc == targetKey) {
        target.loadHandle = null
        target.loadedRequestId = null
        target.loadedSrc = null
      }
      target.releaseAnimatedFrames()
    }
  }
}
