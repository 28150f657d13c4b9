/*
 * Turns one bridge call, meaning module name, method id, optional instance and raw params, into
 * the argument array used to invoke the method. fromArguments normalizes a null params array and
 * bundles the callback, flag and buffers into a GenBridgeConvertContext. toInvocationParams then
 * revives each value through GenBridgeValueConverter and lays out the arguments in a fixed order.
 */
package io.dcloud.uniappxv.gen_bridge

import io.dcloud.uniappxv.json_bridge.compat.JSCallback
import io.dcloud.uts.UTSBridge
import v2.DiagnosticLog
import zb.p_2
import java.nio.ByteBuffer

class GenBridgeCall private constructor(
    val moduleName: String,
    val methodId: Int,
    private val instance: Any?,
    private val instanceId: Int,
    private val params: Array<Any?>,
    private val convertContext: GenBridgeConvertContext,
    private val promiseCallback: p_2<Any?, Any?, Unit>?
) {
    /**
     * A call with an empty module name or a negative method id fails here with
     * IllegalArgumentException.
     */
    init {
        require(moduleName.isNotEmpty()) { "moduleName must not be empty" }
        require(methodId >= 0) { "methodId must not be negative" }
    }

    /**
     * Returns null only when instanceId names an unregistered instance; the return inside run
     * exits this whole method.
     */
    fun toInvocationParams(): Array<Any?>? {
        val revivedParams = params.map { GenBridgeValueConverter.revive(it, convertContext) }
        val revivedInstance =
            if (instance != null) {
                GenBridgeValueConverter.revive(instance, convertContext)
            } else if (instanceId > 0) {
                UTSBridge.getJavaScriptClassInstance(instanceId)
                    ?: run {
                        DiagnosticLog.b("UTS instance $instanceId is not registered")
                        return null
                    }
            } else {
                null
            }
        // Example: 2 params, a promise callback and an instance give size 4, laid out as
        // [instance, promiseCallback, param0, param1].
        val invocationParams = arrayOfNulls<Any?>(
            revivedParams.size + (if (promiseCallback != null) 1 else 0) + (if (revivedInstance != null) 1 else 0)
        )
        var index = 0
        // This order is fixed: instance first, then promise callback, then params in their
        // original order.
        if (revivedInstance != null) {
            invocationParams[index++] = revivedInstance
        }
        if (promiseCallback != null) {
            invocationParams[index++] = promiseCallback
        }
        for (param in revivedParams) {
            invocationParams[index++] = param
        }
        return invocationParams
    }

    companion object {
        /**
         * A null params array becomes empty, so toInvocationParams never has to check for it.
         */
        fun fromArguments(
            moduleName: String,
            methodId: Int,
            instance: Any?,
            instanceId: Int,
            params: Array<Any?>?,
            keepCallbacksAlive: Boolean,
            buffers: Map<Int, ByteBuffer>?,
            callback: JSCallback?,
            promiseCallback: p_2<Any?, Any?, Unit>?
        ): GenBridgeCall =
            GenBridgeCall(
                moduleName,
                methodId,
                instance,
                instanceId,
                params ?: emptyArray(),
                GenBridgeConvertContext(
                    callback = callback,
                    keepCallbacksAlive = keepCallbacksAlive,
                    buffers = buffers
                ),
                promiseCallback
            )
    }
}
