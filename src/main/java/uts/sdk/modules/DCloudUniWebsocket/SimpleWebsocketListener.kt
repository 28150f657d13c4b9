package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSJSONObject
import java.nio.ByteBuffer
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/** Hands OkHttp's WebSocket events to the task; a close the peer starts is answered in kind. */
internal class SimpleWebsocketListener(private val task: SocketTaskImpl) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        val header = UTSJSONObject()
        for (name in response.headers.names()) {
            header[name] = response.headers.values(name).joinToString(", ")
        }
        task.dispatchOpen(header)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        task.dispatchMessage(text)
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        task.dispatchMessage(ArrayBuffer.fromByteBuffer(ByteBuffer.wrap(bytes.toByteArray())))
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(if (code == 1005) 1000 else code, reason)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        task.dispatchClose(code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        task.dispatchError(t.message ?: t.toString())
    }
}
