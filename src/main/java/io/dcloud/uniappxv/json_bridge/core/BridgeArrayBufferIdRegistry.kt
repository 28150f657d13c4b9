/*
 * Maps ArrayBuffer instances to native buffer ids and releases a native buffer once every
 * ArrayBuffer registered under its id has been garbage collected. register shares one
 * TrackedBuffer per id, raises its live count and creates a phantom reference. A daemon thread
 * takes collected references off the queue and passes their TrackedBuffer to releaseBuffer. Count
 * changes and lookups run under the bufferByArrayBuffer lock.
 */
package io.dcloud.uniappxv.json_bridge.core

import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uts.ArrayBuffer
import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal object BridgeArrayBufferIdRegistry {
  private val referenceQueue = ReferenceQueue<ArrayBuffer>()
  private val bufferByArrayBuffer = WeakHashMap<ArrayBuffer, TrackedBuffer>()
  private val buffersById = ConcurrentHashMap<Int, TrackedBuffer>()
  /**
   * Keeps each phantom reference strongly reachable so it can still be enqueued when its
   * ArrayBuffer is collected.
   */
  private val referenceToBuffer = ConcurrentHashMap<TrackedArrayBufferReference, TrackedBuffer>()

  init {
    // 独立线程，用于处理引用队列中的 ArrayBuffer 引用
    Thread(
      Runnable {
        while (true) {
          // remove() blocks until a reference is enqueued, so the loop waits rather than spins.
          val reference = referenceQueue.remove() as? TrackedArrayBufferReference ?: continue
          val trackedBuffer = referenceToBuffer.remove(reference) ?: continue
          releaseBuffer(trackedBuffer)
        }
      },
      "BridgeArrayBufferRegistry"
    ).apply {
      // As a daemon, this thread does not keep the process alive.
      isDaemon = true
      start()
    }
  }

  fun find(arrayBuffer: ArrayBuffer): Int? = synchronized(bufferByArrayBuffer) {
    bufferByArrayBuffer[arrayBuffer]?.bufferId
  }

  fun register(arrayBuffer: ArrayBuffer, bufferId: Int) {
    synchronized(bufferByArrayBuffer) {
      // An ArrayBuffer that is already registered is ignored, so each instance adds one to the
      // count at most once.
      if (bufferByArrayBuffer.containsKey(arrayBuffer)) return
      val trackedBuffer = buffersById[bufferId]
        ?: TrackedBuffer(bufferId).also { buffersById[bufferId] = it }
      trackedBuffer.liveReferences.incrementAndGet()
      bufferByArrayBuffer[arrayBuffer] = trackedBuffer
      referenceToBuffer[
        TrackedArrayBufferReference(arrayBuffer, referenceQueue)
      ] = trackedBuffer
    }
  }

  private fun releaseBuffer(trackedBuffer: TrackedBuffer) {
    synchronized(bufferByArrayBuffer) {
      // Two ArrayBuffers registered under id 7 give a count of 2: the first collection leaves 1
      // and returns, and the second reaches 0 and releases id 7.
      if (trackedBuffer.liveReferences.decrementAndGet() > 0) return
      // The two-argument remove drops the id only while it still maps to this TrackedBuffer.
      buffersById.remove(trackedBuffer.bufferId, trackedBuffer)
      runCatching { NativeChannel.nativeReleaseArrayBuffer(trackedBuffer.bufferId) }
        .onFailure { throwable ->
          UniLog.e(
            "BridgeArrayBufferRegistry",
            "release arraybuffer failed, bufferId=${trackedBuffer.bufferId}",
            throwable
          )
        }
    }
  }

  class TrackedArrayBufferReference(
    referent: ArrayBuffer,
    queue: ReferenceQueue<ArrayBuffer>
  ) : PhantomReference<ArrayBuffer>(referent, queue)

  class TrackedBuffer(
    val bufferId: Int
  ) {
    val liveReferences = AtomicInteger(0)
  }
}
