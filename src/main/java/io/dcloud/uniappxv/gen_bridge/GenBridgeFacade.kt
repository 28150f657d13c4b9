/*
 * Routes bridge calls into UTS module methods, either on a background IO coroutine or on the
 * calling thread. Both paths build a GenBridgeCall from the raw arguments, pass it to
 * UTSBridge.invokeUTSMethod, and release the callback's invocation in a finally block. Async
 * outcomes reach the script side through a promise callback. Sync outcomes are returned as a
 * serialized map holding either "params" or "errMsg". Error text comes from unwrapping reflection
 * exceptions and preferring the error's own message.
 */
package io.dcloud.uniappxv.gen_bridge

import io.dcloud.uniapp.IUniError
import io.dcloud.uniappxv.json_bridge.compat.JSCallback
import io.dcloud.uniappxv.json_bridge.compat.NativeCallbackOwner
import io.dcloud.uniappxv.json_bridge.core.BridgeInvokeResult
import io.dcloud.uniappxv.json_bridge.core.BridgeResultSerializer
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object GenBridgeFacade {

    /**
     * SupervisorJob keeps one failed launched call from cancelling the scope or other calls still
     * running.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Async call entrance
     */
    fun invokeAsync(
        pageId: String,
        moduleName: String?,
        methodId: Int,
        instance: Any?,
        instanceId: Int,
        params: Array<Any?>?,
        keepCallbacksAlive: Boolean,
        buffers: Map<Int, ByteBuffer>?,
        callback: JSCallback?,
        promiseCallback: JSCallback?,
    ): Boolean {
        // The callback is wrapped before launch, so the request and the catch branch report
        // through the same function.
        val promiseCb = toPromiseCallback(promiseCallback)
        ioScope.launch {
            try {
                val request = GenBridgeCall.fromArguments(
                    moduleName ?: "", methodId, instance, instanceId, params, keepCallbacksAlive, buffers, callback, promiseCb
                )
                UTSBridge.invokeUTSMethod(request.moduleName, request.methodId, request.toInvocationParams())
            } catch (t: Throwable) {
                logError("invokeAsync failed for pageId=$pageId", t)
                // With no promise callback, a failure is only logged and the caller never hears of
                // it.
                promiseCb?.invoke(null, t)
            } finally {
                (callback as? NativeCallbackOwner)?.releaseInvocation()
            }
        }
        // Returns as soon as the work is scheduled; the real outcome arrives only through the
        // callbacks.
        return true
    }

    /**
     * Sync call entrance
     */
    fun invokeSync(
        pageId: String,
        moduleName: String?,
        methodId: Int,
        instance: Any?,
        instanceId: Int,
        params: Array<Any?>?,
        keepCallbacksAlive: Boolean,
        buffers: Map<Int, ByteBuffer>?,
        callback: JSCallback?,
    ): BridgeInvokeResult {
        try {
            val request = GenBridgeCall.fromArguments(
                moduleName ?: "", methodId, instance, instanceId, params, keepCallbacksAlive, buffers, callback, null
            )
            val raw = UTSBridge.invokeUTSMethod(request.moduleName, request.methodId, request.toInvocationParams())
            // A Deferred result is awaited with runBlocking, which blocks the calling thread until
            // it completes.
            val unwrapped = if (raw is Deferred<*>) {
                runBlocking { raw.await() }
            } else {
                raw
            }
            // Methods returning Unit produce "params" set to null rather than a Unit object.
            return BridgeResultSerializer.serialize(
                linkedMapOf(
                    "params" to if (unwrapped == Unit) null else unwrapped
                )
            )
        } catch (t: Throwable) {
            logError("invokeSync failed for pageId=$pageId", t)
            // Failures are reported as an "errMsg" entry in the result instead of being thrown to
            // the caller.
            return BridgeResultSerializer.serialize(
                linkedMapOf(
                    "errMsg" to describeError(t)
                )
            )
        } finally {
            (callback as? NativeCallbackOwner)?.releaseInvocation()
        }
    }

    /**
     * Success and failure both use type "return"; the receiver tells them apart by whether
     * "params" or "errMsg" is present.
     */
    private fun sendInvokeResult(callback: JSCallback, result: Any?, error: Any?) {
        if (error == null) {
            val params = if (result == Unit) null else result
            callback.invoke(linkedMapOf("type" to "return", "params" to params))
            return
        }

        // For example, an IUniError whose errMsg is empty falls back to its toString text.
        val errMsg = when (error) {
            is Throwable -> describeError(error)
            is IUniError -> error.errMsg.ifEmpty { error.toString() }
            else -> error.toString()
        }
        callback.invoke(linkedMapOf("type" to "return", "errMsg" to errMsg))
    }

    /**
     * Callback cache clearing is delegated to GenBridgeValueConverter.
     */
    internal fun cleanupForRuntimeDestroy() {
        GenBridgeValueConverter.clearCallbackCacheForRuntimeDestroy()
    }

    private fun toPromiseCallback(callback: JSCallback?): ((Any?, Any?) -> Unit)? {
        callback ?: return null
        return { result, error ->
            sendInvokeResult(callback, result, error)
        }
    }

    /**
     * Logging errors are swallowed, so an exception raised while logging inside a catch block
     * cannot escape.
     */
    private fun logError(message: String, throwable: Throwable) {
        try {
            UniLog.e("GenBridgeFacade", message, throwable)
        } catch (_: Throwable) {
        }
    }

    /**
     * The error text is chosen in this order: IUniError errMsg, a non-empty UTSError message, then
     * the full stack trace trimmed of surrounding whitespace.
     */
    private fun describeError(throwable: Throwable): String {
        val original = unwrapJavaReflectionThrowable(throwable)

        if (original is IUniError) {
            val msg = original.errMsg
            return msg.ifEmpty { original.toString() }
        }

        if (original is UTSError) {
            val msg = original.message
            if (!msg.isNullOrEmpty()) {
                return msg
            }
            return original.toString()
        }

        val sw = StringWriter()
        PrintWriter(sw).use {
            original.printStackTrace(it)
        }
        return sw.toString().trim()
    }

    /**
     * Unwraps only one level: the target exception if present, otherwise the cause, otherwise the
     * wrapper itself.
     */
    private fun unwrapJavaReflectionThrowable(throwable: Throwable): Throwable {
        var current = throwable
        if (current is InvocationTargetException) {
            current = current.targetException ?: current.cause ?: current
        }
        return current
    }
}
