/*
 * Wraps a native callback pointer in a handle and delivers serialized results to script on the
 * main thread. Each invoke variant serializes the data on the calling thread. On the main thread
 * it then runs the action directly. Otherwise it takes an extra retain on the handle, and
 * addAction gives that retain back after the action runs, so the handle stays alive across the
 * thread hop. invoke ends the invocation after delivery and invokeAndKeepAlive keeps it.
 * invokeTerminal first drops the owner retains marked releaseOnTerminal. retainBy ties an extra
 * retain to an owner object, released either explicitly or by the registry once the owner is
 * collected.
 */
package io.dcloud.uniappxv.json_bridge.compat

import io.dcloud.uniappxv.json_bridge.core.BridgeInvokeResult
import io.dcloud.uniappxv.json_bridge.core.BridgeResultSerializer
import io.dcloud.uniappxv.json_bridge.core.NativeChannel
import java.util.concurrent.atomic.AtomicLong

private val nextId: AtomicLong = AtomicLong(1)

/**
 * Combines the class name, "@" and the identity hash in hex; it is only used in the registry's
 * failure log.
 */
private fun ownerKey(owner: Any): String =
    owner.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(owner))

fun cleanupNativeCallbacksForRuntimeDestroy(reason: String = "runtime-destroy"): Int {
    return NativeCallbackRegistry.releaseAll(reason)
}

class NativePointerJSCallback(callbackPointer: Long) : JSCallback, NativeCallbackOwner {

    private val handle = NativeCallbackHandle(callbackPointer)

    private fun dispatchToMain(actionName: String, action: () -> Unit) {
        if (NativeChannel.isMainThread()) {
            action()
        } else {
            // If the handle refuses another retain, the action is dropped and nothing reaches
            // script.
            if (!handle.retain()) return
            NativeChannel.runOnMainThread { addAction(action, actionName) }
        }
    }

    private fun addAction(action: () -> Unit, actionName: String) {
        try {
            action()
        } finally {
            // finally returns the dispatch retain even when the action throws.
            handle.release("$actionName-main-dispatch")
        }
    }

    override fun invoke(data: Any?) {
        val serialized = BridgeResultSerializer.serialize(data)
        dispatchToMain("invoke") { invokeAndRelease(this, serialized) }
    }

    override fun invokeAndKeepAlive(data: Any?) {
        val serialized = BridgeResultSerializer.serialize(data)
        dispatchToMain("invokeAndKeepAlive") { invokeCallback(this, serialized) }
    }

    override fun invokeTerminal(data: Any?) {
        val serialized = BridgeResultSerializer.serialize(data)
        dispatchToMain("invokeTerminal") { invokeTerminalAndRelease(this, serialized) }
    }

    override fun releaseInvocation() {
        handle.release("releaseInvocation")
    }

    override fun releaseTerminalRetains() {
        handle.releaseTerminalOwners("releaseTerminalRetains")
    }

    override fun retainBy(owner: Any, releaseOnTerminal: Boolean): NativeCallbackRetain? {
        val ownerDesc = ownerKey(owner)
        // A null owner id means the handle refused the retain, so no watch is set up and the
        // caller gets null.
        val ownerId = handle.retainOwner(releaseOnTerminal) ?: return null
        // The release action captures only the handle and the owner id. Capturing owner would keep
        // it reachable, and its phantom reference would never be queued.
        NativeCallbackRegistry.watch(owner, ownerDesc) {
            handle.releaseOwnerToken(ownerId, "owner-gc")
        }
        return object : NativeCallbackRetain {
            override fun release() {
                handle.releaseOwnerToken(ownerId, "owner-invoke")
            }
        }
    }

    companion object {
        /** Hands the result to script and keeps the invocation. */
        @JvmStatic
        fun invokeCallback(callback: NativePointerJSCallback, result: BridgeInvokeResult) {
            callback.handle.invoke(result)
        }

        /** Hands the result to script, then ends the invocation. */
        @JvmStatic
        fun invokeAndRelease(callback: NativePointerJSCallback, result: BridgeInvokeResult) {
            try {
                callback.handle.invoke(result)
            } finally {
                callback.handle.release("invoke")
            }
        }

        /** Hands the last result to script; owner retains marked releaseOnTerminal go first, then the invocation's own retain. */
        @JvmStatic
        fun invokeTerminalAndRelease(callback: NativePointerJSCallback, result: BridgeInvokeResult) {
            try {
                callback.handle.invoke(result)
            } finally {
                callback.handle.releaseTerminalOwners("invokeTerminal")
                callback.handle.release("invokeTerminal")
            }
        }
    }
}
