package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uniapp.IUniError
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/** uni.connectSocket: url (ws or wss), the request headers and the sub-protocols asked for. */
open class ConnectSocketOptions(
    @JsonNotNull open var url: String,
    open var header: UTSJSONObject? = null,
    open var protocols: UTSArray<String>? = null,
    open var success: ((result: ConnectSocketSuccess) -> Unit)? = null,
    open var fail: ((result: ConnectSocketFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

open class ConnectSocketSuccess(open var errMsg: String) : UTSObject()

interface ConnectSocketFail : IUniError

/** data: a String goes as a text message, an ArrayBuffer as a binary one. */
open class SendSocketMessageOptions(
    @JsonNotNull open var data: Any,
    open var success: ((result: GeneralCallbackResult) -> Unit)? = null,
    open var fail: ((result: SendSocketMessageFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

interface SendSocketMessageFail : IUniError

open class CloseSocketOptions(
    open var code: Number? = null,
    open var reason: String? = null,
    open var success: ((result: GeneralCallbackResult) -> Unit)? = null,
    open var fail: ((result: GeneralCallbackResult) -> Unit)? = null,
    open var complete: ((result: GeneralCallbackResult) -> Unit)? = null
) : UTSObject()

open class GeneralCallbackResult(open var errMsg: String) : UTSObject()

open class OnSocketOpenCallbackResult(open var header: Any) : UTSObject()

open class OnSocketMessageCallbackResult(open var data: Any) : UTSObject()

open class OnSocketCloseCallbackResult(open var code: Number, open var reason: String) : UTSObject()

open class OnSocketErrorCallbackResult(open var errMsg: String) : UTSObject()
