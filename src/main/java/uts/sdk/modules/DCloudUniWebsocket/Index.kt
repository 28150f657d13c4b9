package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uniapp.UniError
import io.dcloud.uts.Map
import io.dcloud.uts._uA

val SocketUniErrorSubject = "uni-socket"

/** The codes the socket APIs fail with, and their texts. */
val SocketUniErrors = Map<Number, String>(
    _uA(
        _uA(600009, "invalid URL"),
        _uA(602001, "websocket system error"),
        _uA(10002, "socket is not connected")
    )
)

open class SocketFailImpl(errCode: Number, reason: String? = null) :
    UniError(SocketUniErrorSubject, errCode, (SocketUniErrors.get(errCode) ?: "") + (if (reason != null) ", the reason: $reason" else "")),
    ConnectSocketFail, SendSocketMessageFail

/**
 * The global forms act on the socket connected last; their listeners hear that socket's events,
 * one listener each, a later one replacing the earlier.
 */
internal object GlobalSocket {
    @Volatile
    var task: SocketTaskImpl? = null
    var onOpen: ((result: OnSocketOpenCallbackResult) -> Unit)? = null
    var onMessage: ((result: OnSocketMessageCallbackResult) -> Unit)? = null
    var onClose: ((result: OnSocketCloseCallbackResult) -> Unit)? = null
    var onError: ((result: OnSocketErrorCallbackResult) -> Unit)? = null
}

fun connectSocket(options: ConnectSocketOptions): SocketTask {
    val task = SocketTaskImpl()
    GlobalSocket.task = task
    task.connect(options)
    return task
}

fun sendSocketMessage(options: SendSocketMessageOptions) {
    val task = GlobalSocket.task
    if (task == null) {
        val error = SocketFailImpl(10002)
        options.fail?.invoke(error)
        options.complete?.invoke(error)
        return
    }
    task.send(options)
}

fun closeSocket(options: CloseSocketOptions) {
    val task = GlobalSocket.task
    if (task == null) {
        val result = GeneralCallbackResult("closeSocket:fail " + SocketUniErrors.get(10002))
        options.fail?.invoke(result)
        options.complete?.invoke(result)
        return
    }
    task.close(options)
}

fun onSocketOpen(callback: (result: OnSocketOpenCallbackResult) -> Unit) {
    GlobalSocket.onOpen = callback
}

fun onSocketMessage(callback: (result: OnSocketMessageCallbackResult) -> Unit) {
    GlobalSocket.onMessage = callback
}

fun onSocketClose(callback: (result: OnSocketCloseCallbackResult) -> Unit) {
    GlobalSocket.onClose = callback
}

fun onSocketError(callback: (result: OnSocketErrorCallbackResult) -> Unit) {
    GlobalSocket.onError = callback
}
