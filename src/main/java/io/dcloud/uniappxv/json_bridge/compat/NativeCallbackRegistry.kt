/*
 * Tracks native callback handles and releases them when their owners are garbage collected or the
 * runtime is torn down. watch pairs a phantom reference to an owner with a release action. A
 * daemon thread, started when the object is first used, blocks on the reference queue and runs
 * each action once its owner has been collected. register and unregister keep live handles by id
 * so that releaseAll can force every one of them closed.
 */
package io.dcloud.uniappxv.json_bridge.compat

import io.dcloud.uniappxv.utils.UniLog
import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ConcurrentHashMap

internal object NativeCallbackRegistry {
    private val referenceQueue: ReferenceQueue<Any> = ReferenceQueue()
    private val watchedCallbacks = ConcurrentHashMap<Any, Pair<String, () -> Unit>>()
    private val handles = ConcurrentHashMap<Long, NativeCallbackHandle>()

    init {
        Thread(
            { drainReleasedCallbacks() },
            "NativeCallbackRegistry"
        ).apply {
            isDaemon = true
            start()
        }
    }

    fun watch(owner: Any, ownerDesc: String, onRelease: () -> Unit) {
        // The phantom reference itself is the map key, so the map keeps it reachable until its
        // queue entry is drained.
        watchedCallbacks[PhantomReference(owner, referenceQueue)] = ownerDesc to onRelease
    }

    fun register(handle: NativeCallbackHandle) {
        handles[handle.id] = handle
    }

    fun unregister(handleId: Long) {
        handles.remove(handleId)
    }

    fun releaseAll(reason: String): Int {
        var released = 0
        for (handle in handles.values.toList()) {
            if (handle.forceRelease(reason)) {
                released += 1
            }
        }
        watchedCallbacks.clear()
        return released
    }

    // Runs the release action of every watched owner once it has been garbage collected. With
    // wait false it returns once the owners already collected are drained.
    @JvmStatic
    fun drainReleasedCallbacks(wait: Boolean = true) {
        while (true) {
            val reference = (if (wait) referenceQueue.remove() else referenceQueue.poll()) ?: return
            // References whose entries releaseAll already cleared have no map entry here and are
            // skipped.
            val watched = watchedCallbacks.remove(reference) ?: continue
            runCatching { watched.second() }.onFailure {
                UniLog.e(
                    "NativeCallbackRegistry",
                    "release watched callback failed for ${watched.first}",
                    it
                )
            }
        }
    }
}
