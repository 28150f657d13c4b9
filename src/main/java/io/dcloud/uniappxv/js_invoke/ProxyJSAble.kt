package io.dcloud.uniappxv.js_invoke

import java.util.concurrent.atomic.AtomicLong

/**
 * Dynamic JSAble proxy for JavaScript objects whose Kotlin shape is not known statically.
 *
 * It keeps the live native handle transferable across helper APIs; properties are read from
 * the JavaScript object by name.
 */
class ProxyJSAble(initialNativeHandle: Long = 0L) : TransferableJSAble {
    /**
     * The tracked AtomicLong starts equal to nativeHandle, and the setter keeps the two in step
     * for the watcher.
     */
    private val handleRef = AtomicLong(initialNativeHandle)

    override var nativeHandle: Long = initialNativeHandle
        set(value) {
            field = value
            // Zeroing the handle, as takeNativeHandle does, also zeroes the tracked value, so the
            // watcher will not release a handle that now belongs to someone else.
            trackedHandleRef.set(value)
        }

    override val trackedHandleRef: AtomicLong
        get() = handleRef

    fun getProperty(name: String): Any? {
        val handle = nativeHandle
        if (handle == 0L) {
            return null
        }
        return JSMethodInvoke.normalizeResult(
            JSMethodInvoke.runOnMainThreadSync {
                nativeGetProperty(nativeHandle, name)
            },
        )
    }

    /**
     * Ownership moves to the caller. Afterwards this proxy returns null from getProperty and an
     * empty map from toMap.
     */
    fun takeNativeHandle(): Long {
        val handle = nativeHandle
        nativeHandle = 0L
        return handle
    }

    fun toMap(): Map<String, Any?> {
        val handle = nativeHandle
        if (handle == 0L) {
            return emptyMap()
        }
        val result = JSMethodInvoke.normalizeResult(
            JSMethodInvoke.runOnMainThreadSync {
                nativeToMap(nativeHandle)
            },
        )
        // A result that is not a map yields an empty map instead of an exception.
        @Suppress("UNCHECKED_CAST")
        return result as? Map<String, Any?> ?: emptyMap()
    }

    private external fun nativeGetProperty(
        nativeHandle: Long,
        propertyName: String,
    ): Any?

    private external fun nativeToMap(nativeHandle: Long): Any?
}
