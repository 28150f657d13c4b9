/*
 * Runs a failed image load's follow-up only while the host still has the request token and source
 * it had when this was created. If the element's loaded state belongs to the target load, that
 * state is cleared. Animated frames are then released and an error event naming the source is
 * dispatched.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniImageErrorEvent
import io.dcloud.uniappxv.runtime.UniImageErrorEventDetail

internal class ImageErrorRunnable(
    private val host: ImageElement, private val oldSrcToken: Long,
    private val oldSrcKey: String, private val currentImageElement: ImageElement, private val targetSrcToken: Long,
    private val targetSrcKey: String, private val normalizedSrc: Any?
) : Runnable {

    override fun run() {
        if (oldSrcToken != host.requestId || oldSrcKey != host.currentSrc) return
        if (currentImageElement.loadedRequestId == targetSrcToken && currentImageElement.loadedSrc == targetSrcKey) {
            currentImageElement.loadHandle = null
            currentImageElement.loadedSrc = null
            currentImageElement.loadedRequestId = null
        }
        currentImageElement.releaseAnimatedFrames()
        currentImageElement.host.layoutEndListener?.dispatchEvent(
            UniImageErrorEvent(
                UniImageErrorEventDetail("load image fail for $normalizedSrc")
            )
        )
    }
}
