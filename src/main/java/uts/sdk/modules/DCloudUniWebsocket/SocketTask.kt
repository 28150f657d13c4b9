package uts.sdk.modules.DCloudUniWebsocket

import android.os.Handler
import android.os.Looper
import io.dcloud.uniapp.common.cookie.CookieInterceptor
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.toString_number_nullable
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString.Companion.toByteString

/** One WebSocket connection: send, close, and the listeners of its events. */
interface SocketTask {
    fun send(options: SendSocketMessageOptions)
    fun close(options: CloseSocketOptions)
    fun onOpen(callback: (result: OnSocketOpenCallbackResult) -> Unit)
    /** callback gets an OnSocketCloseCallbackResult. */
    fun onClose(callback: (result: Any) -> Unit)
    fun onError(callback: (result: GeneralCallbackResult) -> Unit)
    fun onMessage(callback: (result: OnSocketMessageCallbackResult) -> Unit)
}

/**
 * The connection runs over OkHttp's WebSocket, on its threads; the events reach the listeners on
 * the main thread, in the order they came.
 */
internal class SocketTaskImpl : SocketTask {
    companion object {
        private val client: OkHttpClient by lazy { OkHttpClient.Builder().addInterceptor(CookieInterceptor()).build() }
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }

    @Volatile
    private var webSocket: WebSocket? = null

    @Volatile
    private var isOpen = false

    private val openListeners = CopyOnWriteArrayList<(OnSocketOpenCallbackResult) -> Unit>()
    private val messageListeners = CopyOnWriteArrayList<(OnSocketMessageCallbackResult) -> Unit>()
    private val closeListeners = CopyOnWriteArrayList<(Any) -> Unit>()
    private val errorListeners = CopyOnWriteArrayList<(GeneralCallbackResult) -> Unit>()

    private val isGlobal get() = GlobalSocket.task === this

    fun connect(options: ConnectSocketOptions) {
        val request = try {
            val builder = Request.Builder().url(options.url)
            val header = options.header
            if (header != null) {
                for (key in header.keys()) {
                    val value = header[key] ?: continue
                    builder.header(key, value as? String ?: value.toString_number_nullable())
                }
            }
            val protocols = options.protocols
            if (protocols != null && protocols.size > 0) {
                builder.header("Sec-WebSocket-Protocol", protocols.joinToString(", "))
            }
            builder.build()
        } catch (e: IllegalArgumentException) {
            val error = SocketFailImpl(600009, options.url)
            options.fail?.invoke(error)
            options.complete?.invoke(error)
            return
        }
        webSocket = client.newWebSocket(request, SimpleWebsocketListener(this))
        val result = ConnectSocketSuccess("connectSocket:ok")
        options.success?.invoke(result)
        options.complete?.invoke(result)
    }

    override fun send(options: SendSocketMessageOptions) {
        val ws = webSocket
        val sent = if (ws == null || !isOpen) {
            false
        } else {
            when (val data = options.data) {
                is String -> ws.send(data)
                is ArrayBuffer -> ws.send(data.toByteBuffer().duplicate().also { it.clear() }.toByteString())
                else -> ws.send(JSON.stringify(data))
            }
        }
        if (sent) {
            val result = GeneralCallbackResult("sendSocketMessage:ok")
            options.success?.invoke(result)
            options.complete?.invoke(result)
        } else {
            val error = SocketFailImpl(10002)
            options.fail?.invoke(error)
            options.complete?.invoke(error)
        }
    }

    override fun close(options: CloseSocketOptions) {
        val ws = webSocket
        val reason = try {
            if (ws != null && ws.close(options.code?.toInt() ?: 1000, options.reason ?: "")) null else "socket is not connected"
        } catch (e: IllegalArgumentException) {
            e.message
        }
        val result = GeneralCallbackResult(if (reason == null) "closeSocket:ok" else "closeSocket:fail $reason")
        if (reason == null) options.success?.invoke(result) else options.fail?.invoke(result)
        options.complete?.invoke(result)
    }

    override fun onOpen(callback: (result: OnSocketOpenCallbackResult) -> Unit) {
        openListeners.add(callback)
    }

    override fun onClose(callback: (result: Any) -> Unit) {
        closeListeners.add(callback)
    }

    override fun onError(callback: (result: GeneralCallbackResult) -> Unit) {
        errorListeners.add(callback)
    }

    override fun onMessage(callback: (result: OnSocketMessageCallbackResult) -> Unit) {
        messageListeners.add(callback)
    }

    fun dispatchOpen(header: UTSJSONObject) {
        isOpen = true
        mainHandler.post {
            val result = OnSocketOpenCallbackResult(header)
            openListeners.forEach { it(result) }
            if (isGlobal) GlobalSocket.onOpen?.invoke(result)
        }
    }

    fun dispatchMessage(data: Any) = mainHandler.post {
        val result = OnSocketMessageCallbackResult(data)
        messageListeners.forEach { it(result) }
        if (isGlobal) GlobalSocket.onMessage?.invoke(result)
    }

    fun dispatchClose(code: Int, reason: String) {
        isOpen = false
        mainHandler.post {
            val result = OnSocketCloseCallbackResult(code, reason)
            closeListeners.forEach { it(result) }
            if (isGlobal) GlobalSocket.onClose?.invoke(result)
        }
    }

    fun dispatchError(errMsg: String) {
        isOpen = false
        mainHandler.post {
            val result = GeneralCallbackResult(errMsg)
            errorListeners.forEach { it(result) }
            if (isGlobal) GlobalSocket.onError?.invoke(OnSocketErrorCallbackResult(errMsg))
        }
    }
}
