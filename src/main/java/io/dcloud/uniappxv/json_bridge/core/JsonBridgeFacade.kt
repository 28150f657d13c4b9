/*
 * Takes a JSON request string from the bridge, parses it with fastjson and hands it to one shared
 * ProxyModule, either on an IO coroutine or while blocking the caller. The async path returns at
 * once and reports any failure through the callback. The sync path returns the serialized result
 * and, when the detail flag is set, logs per-stage timings. Both paths turn a thrown error into a
 * map with type "return" and errMsg, so callers get a result instead of an exception.
 */
package io.dcloud.uniappxv.json_bridge.core

import com.alibaba.fastjson.JSON
import io.dcloud.uniappxv.json_bridge.compat.JSCallback
import io.dcloud.uniappxv.json_bridge.compat.NativeCallbackOwner
import io.dcloud.uniappxv.json_bridge.uts.ProxyModule
import io.dcloud.uniappxv.utils.UniLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.nio.ByteBuffer

/**
 * JSON bridge facade，提供同步与异步两个入口。
 */
internal object JsonBridgeFacade {
    /**
     * Created once with the object and shared by every sync and async call, from any thread.
     */
    private val proxyModule = ProxyModule()

    /**
     * ## invokeAsync
     * - 功能：以 string 输入方式在 IO 线程触发异步桥调用，失败时通过 callback 回传错误结果。
     * - args：
     *   - options：JSON 字符串请求
     *   - callback：业务回调；为 [NativeCallbackOwner] 时错误结果走 `invokeTerminal`
     * - return：始终返回 true
     */
    @JvmStatic
    fun invokeAsync(pageId: String, options: String?, callback: JSCallback?, buffers: Map<Int, ByteBuffer>? = null): Boolean {
        val safeOptions = options ?: ""
        // Each call starts a new scope and keeps no Job, so the work runs on the IO pool after
        // this method has returned.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val parsedOptions = JSON.parseObject(safeOptions)
                proxyModule.invokeAsync(parsedOptions, callback, buffers)
            } catch (error: Throwable) {
                UniLog.e("JsonBridgeFacade", "invokeAsync failed for pageId=$pageId", error)
                // Same shape as the invokeSync error result; with no message, errMsg falls back to
                // "invokeAsync failed".
                val result = mapOf(
                    "type" to "return",
                    "errMsg" to (error.message ?: "invokeAsync failed")
                )
                if (callback is NativeCallbackOwner) {
                    callback.invokeTerminal(result)
                } else {
                    callback?.invoke(result)
                }
            }
        }
        // True is returned before parsing runs, so a malformed request still yields true and fails
        // only through the callback.
        return true
    }

    /**
     * ## invokeSync
     * - 功能：以 string 输入方式执行一次同步桥调用。
     * - args：
     *   - options：JSON 字符串请求
     *   - callback：业务回调；为 [NativeCallbackOwner] 时调用结束后释放本次调用
     * - return：序列化后的桥执行结果
     */
    @JvmStatic
    fun invokeSync(pageId: String, options: String?, callback: JSCallback?, buffers: Map<Int, ByteBuffer>? = null): BridgeInvokeResult {
        val safeOptions = options ?: ""
        // Timing depends on the raw text containing "__stage_detail":true, not on the benchmark
        // flag; when it is off, every start stamp stays 0 and is never read.
        val stageBenchmarkEnabled = BridgeStageLogger.isDetailEnabled(safeOptions)
        var parseElapsedUs = 0.0
        var invokeElapsedUs = 0.0
        val totalStartNs = if (stageBenchmarkEnabled) BridgeStageLogger.nowNs() else 0L
        try {
            val parseStartNs = if (stageBenchmarkEnabled) BridgeStageLogger.nowNs() else 0L
            val parsedOptions = JSON.parseObject(safeOptions)
            if (stageBenchmarkEnabled) {
                parseElapsedUs = BridgeStageLogger.elapsedUs(parseStartNs)
            }
            val invokeStartNs = if (stageBenchmarkEnabled) BridgeStageLogger.nowNs() else 0L
            // runBlocking holds the calling thread until the suspending invoke finishes, so a call
            // from the main thread blocks it for that time.
            val data = runBlocking { proxyModule.invokeSync(parsedOptions, callback, buffers) }
            if (stageBenchmarkEnabled) {
                invokeElapsedUs = BridgeStageLogger.elapsedUs(invokeStartNs)
            }
            val serializeStartNs = if (stageBenchmarkEnabled) BridgeStageLogger.nowNs() else 0L
            val result = BridgeResultSerializer.serialize(data)
            if (stageBenchmarkEnabled) {
                val serializeElapsedUs = BridgeStageLogger.elapsedUs(serializeStartNs)
                val label = BridgeStageLogger.label("kt-json", parsedOptions)
                BridgeStageLogger.log(
                    "$label parse=${BridgeStageLogger.formatUs(parseElapsedUs)} " +
                        "invoke=${BridgeStageLogger.formatUs(invokeElapsedUs)} " +
                        "serialize=${BridgeStageLogger.formatUs(serializeElapsedUs)} " +
                        "total=${BridgeStageLogger.formatUs(BridgeStageLogger.elapsedUs(totalStartNs))}"
                )
            }
            return result
        } catch (error: Throwable) {
            UniLog.e("JsonBridgeFacade", "invokeSync failed for pageId=$pageId", error)
            return BridgeResultSerializer.serialize(
                mapOf(
                    "type" to "return",
                    "errMsg" to (error.message ?: "invokeSync failed")
                )
            )
        } finally {
            (callback as? NativeCallbackOwner)?.releaseInvocation()
        }
    }
}
