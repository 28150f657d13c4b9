package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uniapp.IUniError
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/**
 * uni.request: data is sent as the query of a GET or HEAD and as the body otherwise; dataType
 * "json" (the default) parses the answer, responseType "arraybuffer" keeps its bytes.
 */
open class RequestOptions<T>(
    @JsonNotNull open var url: String,
    open var data: Any? = null,
    open var header: UTSJSONObject? = null,
    open var method: String? = null,
    open var timeout: Number? = null,
    open var dataType: String? = null,
    open var responseType: String? = null,
    open var sslVerify: Boolean? = null,
    open var withCredentials: Boolean? = null,
    open var firstIpv4: Boolean? = null,
    open var enableChunked: Boolean? = null,
    open var enableQuic: Boolean? = null,
    open var success: ((result: RequestSuccess<T>) -> Unit)? = null,
    open var fail: ((result: RequestFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

open class RequestSuccess<T>(
    open var data: T?,
    open var statusCode: Number,
    open var header: Any,
    open var cookies: UTSArray<String>
) : UTSObject()

interface RequestFail : IUniError

open class RequestTaskOnHeadersReceivedListenerResult(
    open var cookies: UTSArray<String>,
    open var header: Any,
    open var statusCode: Number
) : UTSObject()

open class RequestTaskOnChunkReceivedListenerResult(open var data: ArrayBuffer) : UTSObject()

/** The handle of a running request. The on* forms give an id that the off* forms also take. */
interface RequestTask {
    fun abort()
    fun onHeadersReceived(listener: (result: RequestTaskOnHeadersReceivedListenerResult) -> Unit): Number
    /** listener: the function or the id given by onHeadersReceived; null removes all. */
    fun offHeadersReceived(listener: Any?)
    fun onChunkReceived(listener: (result: RequestTaskOnChunkReceivedListenerResult) -> Unit): Number
    fun offChunkReceived(listener: Any?)
}
