package io.dcloud.uniappxv.json_bridge.compat

import io.dcloud.uniappxv.json_bridge.core.BridgeInvokeResult
import io.dcloud.uniappxv.json_bridge.core.NativeChannel
import java.util.concurrent.atomic.AtomicLong

/**
 * One native callback pointer, shared by the invocation that brought it and the owners that keep
 * it: each holds a retain, and the last release frees the native callback. A forced release
 * (runtime teardown) frees it at once; a released handle delivers nothing more.
 */
internal class NativeCallbackHandle(private val pointer: Long) {
    val id: Long = nextHandleId.getAndIncrement()
    private var count = 1
    private var released = false
    private val owners = LinkedHashMap<Long, Boolean>()
    private var nextOwnerToken = 1L

    init {
        NativeCallbackRegistry.register(this)
    }

    @Synchronized
    fun retain(): Boolean {
        if (released) return false
        count++
        return true
    }

    fun release(reason: String) {
        synchronized(this) {
            if (released) return
            count--
            if (count > 0) return
            released = true
        }
        free()
    }

    private fun free() {
        NativeCallbackRegistry.unregister(id)
        NativeChannel.releaseNativeCallback(pointer)
    }

    fun invoke(result: BridgeInvokeResult) {
        if (synchronized(this) { released }) return
        NativeChannel.dispatchNativeCallback(pointer, result.json, result.buffers)
    }

    /** A token for an owner's retain; null once the handle is released. */
    @Synchronized
    fun retainOwner(releaseOnTerminal: Boolean): Long? {
        if (released) return null
        val token = nextOwnerToken++
        owners[token] = releaseOnTerminal
        count++
        return token
    }

    fun releaseOwnerToken(token: Long, reason: String) {
        val held = synchronized(this) { owners.remove(token) != null }
        if (held) release(reason)
    }

    fun releaseTerminalOwners(reason: String) {
        val tokens = synchronized(this) { owners.filterValues { it }.keys.toList() }
        tokens.forEach { releaseOwnerToken(it, reason) }
    }

    /** True when this call freed the callback. */
    fun forceRelease(reason: String): Boolean {
        synchronized(this) {
            if (released) return false
            released = true
            owners.clear()
            count = 0
        }
        free()
        return true
    }

    companion object {
        private val nextHandleId = AtomicLong(1)
    }
}
