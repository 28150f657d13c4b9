/*
 * Releases native JS object handles after their JSAble owners become phantom-reachable. watch maps
 * a phantom reference to an AtomicLong handle cell; a daemon thread, started when the object first
 * initializes, blocks on the queue and releases each enqueued entry's handle. Transferable owners
 * share their own cell, so zeroing it, as in ProxyJSAble.takeNativeHandle, stops the release.
 */
package io.dcloud.uniappxv.js_invoke

import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

internal object JSAbleHandleWatcher {
    private class TrackedReference(
        referent: JSAble,
        queue: ReferenceQueue<JSAble>,
    ) : PhantomReference<JSAble>(referent, queue)

    private val referenceQueue = ReferenceQueue<JSAble>()
    private val trackedHandles = ConcurrentHashMap<TrackedReference, java.util.concurrent.atomic.AtomicLong>()

    init {
        Thread(::releasePendingHandles, "JSAbleHandleWatcher").apply {
            isDaemon = true
            start()
        }
    }

    fun watch(owner: JSAble) {
        val nativeHandle = owner.nativeHandle
        if (nativeHandle == 0L) {
            return
        }
        val handleRef = if (owner is TransferableJSAble) {
            owner.trackedHandleRef
        } else {
            AtomicLong(nativeHandle)
        }
        // The map keeps each phantom reference strongly reachable; otherwise it could be collected
        // before it is enqueued.
        trackedHandles[TrackedReference(owner, referenceQueue)] = handleRef
    }

    private fun releasePendingHandles() {
        while (true) {
            val reference = referenceQueue.remove() as? TrackedReference ?: continue
            val handleRef = trackedHandles.remove(reference) ?: continue
            // Swapping in zero means a cell already zeroed is skipped.
            val nativeHandle = handleRef.getAndSet(0L)
            if (nativeHandle != 0L) {
                JSMethodInvoke.releaseJSObjectHandle(nativeHandle)
            }
        }
    }
}
