package io.dcloud.uniappxv.json_bridge.compat

import io.dcloud.uniappxv.json_bridge.core.BridgeResultSerializer
import io.dcloud.uniappxv.json_bridge.core.NativeChannel
import java.util.concurrent.atomic.AtomicLong

private val nextId: AtomicLong = AtomicLong(1)

/**
 * Gives, for example, "java.lang.Object@1b6d3586". It is used only as a log label and need not be
 * unique.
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
            // Off the main thread, an extra retain keeps the handle alive until the posted action
            // runs, and addAction drops it. If the retain fails, the action is skipped.
            if (!handle.retain()) return
            NativeChannel.runOnMainThread { addAction(action, actionName) }
        }
    }

    private fun addAction(action: () -> Unit, actionName: String) {
        try {
            action()
        } finally {
            handle.release("$actionName-main-dispatch")
        }
    }

    override fun invoke(data: Any?) {
        val serialized = BridgeResultSerializer.serialize(data)
        // The release after the call ends the invocation; invokeAndKeepAlive leaves it held.
        dispatchToMain("invoke") {
            try {
                handle.invoke(serialized)
            } finally {
                handle.release("invoke")
            }
        }
    }

    override fun invokeAndKeepAlive(data: Any?) {
        val serialized = BridgeResultSerializer.serialize(data)
        dispatchToMain("invokeAndKeepAlive") {
            handle.invoke(serialized)
        }
    }

    override fun invokeTerminal(data: Any?) {
        val serialized = BridgeResultSerializer.serialize(data)
        dispatchToMain("invokeTerminal") {
            try {
                handle.invoke(serialized)
            } finally {
                // Owner retains marked releaseOnTerminal go first, then the invocation's own
                // retain.
                handle.releaseTerminalOwners("invokeTerminal")
                handle.release("invokeTerminal")
            }
        }
    }

    override fun releaseInvocation() {
        handle.release("releaseInvocation")
    }

    override fun releaseTerminalRetains() {
        handle.releaseTerminalOwners("releaseTerminalRetains")
    }

    override fun retainBy(owner: Any, releaseOnTerminal: Boolean): NativeCallbackRetain? {
        val ownerDesc = ownerKey(owner)
        val ownerId = handle.retainOwner(releaseOnTerminal) ?: return null
        // The lambda captures only handle and ownerId. Capturing owner would keep it reachable, so
        // it would never be queued.
        NativeCallbackRegistry.watch(owner, ownerDesc) {
            handle.releaseOwnerToken(ownerId, "owner-gc")
        }
        return object : NativeCallbackRetain {
            override fun release() {
                handle.releaseOwnerToken(ownerId, "owner-invoke")
            }
        }
    }
}
