/*
 * Forms the JNI boundary: native code calls invokeAsyncInKotlin or invokeSyncInKotlin with a raw
 * callback pointer, which is wrapped in NativePointerJSCallback and passed to JsonBridgeFacade.
 * Results and releases go back through the external functions, and a zero pointer is ignored on
 * both. Release runs on the main thread through a Handler created on first use.
 * cleanupCallbacksForRuntimeDestroy clears the callbacks Kotlin still holds when the runtime is
 * torn down.
 */
package io.dcloud.uniappxv.json_bridge.core

import android.os.Handler
import android.os.Looper
import io.dcloud.uniappxv.json_bridge.compat.NativePointerJSCallback
import io.dcloud.uniappxv.json_bridge.compat.cleanupNativeCallbacksForRuntimeDestroy
import io.dcloud.uniappxv.json_bridge.uts.clearUTSCallbackCacheForRuntimeDestroy
import io.dcloud.uniappxv.utils.UniLog
import java.nio.ByteBuffer

/**
 * 宿主的 JNI 对接模块。
 *
 * 提供同步、异步调用入口与 native 回调的派发、释放，并集中处理主线程调度。
 */
object NativeChannel {
    // 主线程 Handler，首次使用时创建一次
    private val mainHandlerLazy = lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    private external fun nativeInvokeCallback(
        callbackPointer: Long,
        result: String?,
        buffers: Map<Int, ByteBuffer>?
    )

    @JvmStatic
    private external fun nativeReleaseCallback(callbackPointer: Long)

    @JvmStatic
    external fun nativeReleaseArrayBuffer(bufferId: Int)

    @JvmStatic
    fun invokeAsyncInKotlin(pageId: String, options: String, callback: Long, buffers: Map<Int, ByteBuffer>?): Boolean {
        return JsonBridgeFacade.invokeAsync(pageId, options, NativePointerJSCallback(callback), buffers)
    }

    @JvmStatic
    fun invokeSyncInKotlin(pageId: String, options: String, callback: Long, buffers: Map<Int, ByteBuffer>?): BridgeInvokeResult {
        return JsonBridgeFacade.invokeSync(pageId, options, NativePointerJSCallback(callback), buffers)
    }

    internal fun dispatchNativeCallback(callbackPointer: Long, result: String?, buffers: Map<Int, ByteBuffer>? = null) {
        // Zero stands for no callback, so nothing crosses into native code.
        if (callbackPointer == 0L) return
        nativeInvokeCallback(callbackPointer, result, buffers)
    }

    /**
     * A thread without a Looper gets null here and counts as not main.
     */
    internal fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * On the main thread the action runs inline before this returns; on any other thread it is
     * queued and runs later, in post order.
     */
    internal fun runOnMainThread(action: () -> Unit) {
        if (isMainThread()) {
            action()
            return
        }
        mainHandlerLazy.value.post { action() }
    }

    /** 在主线程释放 native 持有的回调，失败时仅记录日志。 */
    internal fun releaseNativeCallback(callbackPointer: Long) {
        if (callbackPointer == 0L) return
        runOnMainThread {
            try {
                nativeReleaseCallback(callbackPointer)
            } catch (error: Throwable) {
                UniLog.e("NativeChannel", "release callback failed", error)
            }
        }
    }

    /** runtime 销毁时清理仍由 Kotlin 侧托管的回调对象。 */
    @JvmStatic
    fun cleanupCallbacksForRuntimeDestroy() {
        // Native callbacks are cleaned up first, tagged with the reason "runtime-destroy", and
        // then the UTS callback cache is cleared.
        cleanupNativeCallbacksForRuntimeDestroy("runtime-destroy")
        clearUTSCallbackCacheForRuntimeDestroy()
    }
}
