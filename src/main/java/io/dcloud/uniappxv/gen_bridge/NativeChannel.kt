/*
 * Static entry points for native callers: invocations are forwarded to GenBridgeFacade with raw
 * callback pointers wrapped as NativePointerJSCallback, and a page can be bound to a native
 * handle.
 */
package io.dcloud.uniappxv.gen_bridge

import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.js_invoke.JSMethodInvoke
import io.dcloud.uniappxv.json_bridge.compat.NativePointerJSCallback
import io.dcloud.uniappxv.json_bridge.core.BridgeInvokeResult
import io.dcloud.uniappxv.runtime.UniPage
import java.nio.ByteBuffer

internal object NativeChannel {
    /**
     * The sync path returns the facade's BridgeInvokeResult directly.
     */
    @JvmStatic
    fun invokeSyncInKotlin(
        pageId: String,
        moduleName: String?,
        methodId: Int,
        instance: Any?,
        instanceId: Int,
        params: Array<Any?>?,
        keepCallbacksAlive: Boolean,
        buffers: Map<Int, ByteBuffer>?,
        callbackPointer: Long
    ): BridgeInvokeResult = GenBridgeFacade.invokeSync(
        pageId,
        moduleName,
        methodId,
        instance,
        instanceId,
        params,
        keepCallbacksAlive,
        buffers,
        NativePointerJSCallback(callbackPointer)
    )

    /**
     * The async path takes a second pointer for the promise callback and returns the facade's
     * Boolean.
     */
    @JvmStatic
    fun invokeAsyncInKotlin(
        pageId: String,
        moduleName: String?,
        methodId: Int,
        instance: Any?,
        instanceId: Int,
        params: Array<Any?>?,
        keepCallbacksAlive: Boolean,
        buffers: Map<Int, ByteBuffer>?,
        callbackPointer: Long,
        promiseCallbackPointer: Long
    ): Boolean = GenBridgeFacade.invokeAsync(
        pageId,
        moduleName,
        methodId,
        instance,
        instanceId,
        params,
        keepCallbacksAlive,
        buffers,
        NativePointerJSCallback(callbackPointer),
        NativePointerJSCallback(promiseCallbackPointer)
    )

    /**
     * Returns null if the app or page is missing. A nonzero handle that differs from the page's
     * current one replaces it, releasing the previous nonzero handle; a zero handle leaves the
     * binding unchanged.
     */
    @JvmStatic
    fun resolveUniPage(appId: Int, pageId: Int, nativeHandle: Long): UniPage? {
        val app = HostEngine.findAppById(appId)
        val pageImpl = app?.pageManager?.pageMap?.get(pageId)
        pageImpl?.let {
            val currentHandle = it.nativeHandle
            if (nativeHandle != 0L && currentHandle != nativeHandle) {
                if (currentHandle != 0L) {
                    // The field is cleared before the release, so the page never points at a
                    // handle that has already been released.
                    it.nativeHandle = 0L
                    JSMethodInvoke.releaseJSObjectHandle(currentHandle)
                }
                it.nativeHandle = nativeHandle
            }
        }
        return pageImpl
    }

    @JvmStatic
    fun cleanupCallbacksForRuntimeDestroy() {
        GenBridgeFacade.cleanupForRuntimeDestroy()
    }
}
