package io.dcloud.uniappxv.bridge

import kotlin.jvm.internal.Ref
import zb.a_2

/**
 * kind 0 selects the quiet capture, 1 the safe one, and any other value the plain one.
 */
class JSCBridgeTask(
    target: Ref.ObjectRef<Any?>,
    callback: a_2,
    value: Ref.ObjectRef<Throwable?>,
    kind: Int
) : Runnable {
    private val target: Ref.ObjectRef<Any?>
    private val callback: a_2
    private val value: Ref.ObjectRef<Throwable?>
    private val kind: Int

    init {
        this.kind = kind
        this.target = target
        this.value = value
        this.callback = callback
    }

    override fun run() {
        when (kind) {
            0 -> JSCBridge.captureObjectResult(target, callback, value)
            1 -> JSCBridge.captureObjectResult(target, callback, value)
            else -> JSCBridge.captureObjectResult(target, callback, value)
        }
    }
}
