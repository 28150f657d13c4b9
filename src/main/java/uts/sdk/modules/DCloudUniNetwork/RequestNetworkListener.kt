/*
 * Turns the OkHttp callback of one request into calls on its options, each made on the main
 * thread. On a response the headers go to the task's header listeners first. The body is then
 * read, whole or in pieces, parsed, and given to success and complete. A failed call or a failed
 * body read goes to fail and complete instead. Listener events reach a task only once setTask has
 * set it.
 */
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.Type
import java.nio.ByteBuffer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import okio.Buffer

/**
 * Takes the answer of one uni.request: the headers go to the task's header listeners, the body
 * (in pieces to the chunk listeners when enableChunked) becomes data of type T, parsed as JSON
 * unless dataType says otherwise, or an ArrayBuffer for responseType "arraybuffer".
 */
class RequestNetworkListener<T>(
    private val options: RequestOptions<T>,
    private val type: Type,
    private val clzName: String
) : Callback {
    companion object {
        /**
         * Built once on first use and shared by every listener; Kotlin's default lazy is
         * synchronized, so parallel first requests still get one client.
         */
        internal val client: OkHttpClient by lazy { initRequestClient() }

        @JvmStatic
        fun initRequestClient(): OkHttpClient = OkHttpClient()
    }

    /**
     * Read from the callback thread and from main-thread lambdas; while it is null, header and
     * chunk events are dropped.
     */
    @Volatile
    private var task: RequestTaskImpl? = null

    fun setTask(task: RequestTask) {
        this.task = task as RequestTaskImpl
    }

    internal fun fail(error: NetworkFailImpl) = NetworkManager.runOnMain {
        options.fail?.invoke(error)
        options.complete?.invoke(error)
    }

    override fun onFailure(call: Call, e: IOException) {
        fail(NetworkFailImpl.fromThrowable(RequestUniErrorSubject, e, call.isCanceled()))
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every exit, including the early return after a failed body
        // read.
        response.use {
            val statusCode = response.code
            val header = NetworkManager.headersOf(response.headers)
            val cookies = NetworkManager.cookiesOf(response)
            NetworkManager.runOnMain {
                task?.headers?.emit(RequestTaskOnHeadersReceivedListenerResult(cookies, header, statusCode))
            }
            val body = response.body!!
            val bytes = try {
                if (options.enableChunked == true) readChunks(body.source()) else body.bytes()
            } catch (e: IOException) {
                // The header event posted above still reaches listeners, but success is not
                // called.
                onFailure(call, e)
                return
            }
            val data = parse(bytes, body.contentType()?.charset() ?: Charsets.UTF_8)
            NetworkManager.runOnMain {
                val result = RequestSuccess(data, statusCode, header, cookies)
                options.success?.invoke(result)
                options.complete?.invoke(result)
            }
        }
    }

    /** Hands each piece to the chunk listeners as it comes, and gives the whole body. */
    private fun readChunks(source: okio.BufferedSource): ByteArray {
        val all = ByteArrayOutputStream()
        val buffer = Buffer()
        // Each read moves 1 to 8192 bytes and returns -1 at the end, so one chunk event carries at
        // most 8192 bytes.
        while (source.read(buffer, 8192) != -1L) {
            // readByteArray empties buffer for the next read and gives a fresh array, so the
            // posted lambda owns its piece.
            val piece = buffer.readByteArray()
            all.write(piece)
            NetworkManager.runOnMain {
                task?.chunks?.emit(RequestTaskOnChunkReceivedListenerResult(ArrayBuffer.fromByteBuffer(ByteBuffer.wrap(piece))))
            }
        }
        return all.toByteArray()
    }

    @Suppress("UNCHECKED_CAST")
    private fun parse(bytes: ByteArray, charset: java.nio.charset.Charset): T? {
        // responseType "arraybuffer" takes precedence over dataType.
        if (options.responseType == "arraybuffer") {
            return ArrayBuffer.fromByteBuffer(ByteBuffer.wrap(bytes)) as T
        }
        val text = String(bytes, charset)
        if ((options.dataType ?: "json") != "json") {
            return text as T
        }
        // Text that is not JSON is given as it is.
        val parsed: Any? = if (clzName == "java.lang.Object" || clzName == UTSJSONObject::class.java.name) {
            JSON.parse(text)
        } else {
            JSON.parseType<Any>(text, type)
        }
        // A null parse result falls back to the text; the unchecked cast means a type mismatch
        // shows up only where data is used.
        return (parsed ?: text) as T
    }
}
