/*
 * Wraps a JSCBridge result capture in a Runnable so it can be handed to another thread. Both Ref
 * holders are shared references, so writes made during the capture are visible through the
 * caller's own references.
 */
package io.dcloud.uniappxv.bridge

import kotlin.jvm.internal.Ref
import zb.a_2

/**
 * Every kind runs the same capture, JSCBridge.captureObjectResult, which stores the result or
 * the Throwable.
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
    /**
     * Only selects a when branch in run.
     */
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
