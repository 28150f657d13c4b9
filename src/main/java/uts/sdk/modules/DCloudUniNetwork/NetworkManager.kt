/*
 * Turns the options of request, uploadFile and downloadFile into OkHttp requests. Each call gets a
 * client derived from its listener's shared client with the call's timeout and flags, and the
 * listener is enqueued as its callback. The call is stored in the task so that abort can cancel
 * it. Failures found before enqueueing go straight to listener.fail, with 600009 for a bad URL and
 * 602001 otherwise. TaskListeners keeps the event listeners of a task, and ProgressRequestBody
 * counts the bytes of an upload as they are written.
 */
package uts.sdk.modules.DCloudUniNetwork

import android.os.Handler
import android.os.Looper
import io.dcloud.uniapp.common.cookie.CookieInterceptor
import io.dcloud.uniapp.common.network.CronetHelper
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.toString_number_nullable
import java.io.File
import java.net.Inet4Address
import java.net.InetAddress
import java.net.URLConnection
import java.net.URLEncoder
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.Dns
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Runs uni.request, uni.uploadFile and uni.downloadFile over OkHttp. The calls run on OkHttp's
 * threads; every callback and listener of the module is called on the main thread.
 */
class NetworkManager private constructor() {
    companion object {
        /**
         * Created eagerly; getInstance always returns this one object.
         */
        private val instance = NetworkManager()

        @JvmStatic
        fun getInstance(): NetworkManager = instance

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * Always posts, even from the main thread, so a fail sent before request returns runs only
         * after the caller has the task.
         */
        internal fun runOnMain(block: () -> Unit) {
            mainHandler.post(block)
        }

        /** Each header name with its values joined by ", ". */
        internal fun headersOf(headers: Headers): UTSJSONObject {
            val result = UTSJSONObject()
            for (name in headers.names()) {
                // Repeated headers merge: Set-Cookie values a=1 and b=2 become "a=1, b=2".
                result[name] = headers.values(name).joinToString(", ")
            }
            return result
        }

        /**
         * Unlike headersOf, this keeps each Set-Cookie value as its own entry.
         */
        internal fun cookiesOf(response: Response): UTSArray<String> = UTSArray(response.headers("Set-Cookie"))

        internal fun bytesOf(buffer: ArrayBuffer): ByteArray {
            // duplicate() and clear() leave the original buffer's position untouched and read it
            // from 0 to capacity: a 16-byte buffer at position 10 still yields 16 bytes.
            val source = buffer.toByteBuffer().duplicate()
            source.clear()
            return ByteArray(source.capacity()).also { source.get(it) }
        }

        /**
         * Strings pass unchanged; other values go through toString_number_nullable.
         */
        internal fun stringOf(value: Any?): String = value as? String ?: value.toString_number_nullable()

        /** A file path as the APIs take it: file:// url, absolute path, or an app path. */
        internal fun localFile(path: String): File = File(
            when {
                path.startsWith("file://") -> path.substring(7)
                path.startsWith("/") -> path
                else -> UTSAndroid.convert2AbsFullPath(path)
            }
        )

        internal fun withTimeout(base: OkHttpClient, timeout: Number?): OkHttpClient.Builder {
            // The default is 60000 ms when no timeout is given, and the same value bounds connect,
            // read and write separately: a timeout of 5000 allows 5 s for each.
            val ms = timeout?.toLong() ?: 60000L
            return base.newBuilder()
                .connectTimeout(ms, TimeUnit.MILLISECONDS)
                .readTimeout(ms, TimeUnit.MILLISECONDS)
                .writeTimeout(ms, TimeUnit.MILLISECONDS)
        }

        internal fun addHeaders(builder: Request.Builder, header: UTSJSONObject?) {
            if (header == null) return
            for (key in header.keys()) {
                // Null values are skipped; header() replaces an earlier value of the same name.
                val value = header[key] ?: continue
                builder.header(key, stringOf(value))
            }
        }
    }

    fun <T> request(options: RequestOptions<T>, listener: RequestNetworkListener<T>): RequestTask {
        val task = RequestTaskImpl()
        // An unparsable URL fails with code 600009 and the URL as reason; the returned task has no
        // call, so abort does nothing.
        val url = options.url.toHttpUrlOrNull()
        if (url == null) {
            listener.fail(NetworkFailImpl(RequestUniErrorSubject, 600009, options.url))
            return task
        }
        val request = try {
            buildRequest(options, url)
        } catch (e: Exception) {
            listener.fail(NetworkFailImpl(RequestUniErrorSubject, 602001, e.message ?: e.toString()))
            return task
        }
        val builder = withTimeout(RequestNetworkListener.client, options.timeout)
        // Cookies are handled unless withCredentials is explicitly false; null counts as true.
        if (options.withCredentials != false) {
            builder.addInterceptor(CookieInterceptor())
        }
        if (options.sslVerify == false) {
            trustAll(builder)
        }
        // sortedBy is stable and false sorts first, so IPv4 addresses come first and each family
        // keeps its resolver order.
        if (options.firstIpv4 == true) {
            builder.dns(object : Dns {
                override fun lookup(hostname: String): List<InetAddress> =
                    Dns.SYSTEM.lookup(hostname).sortedBy { it !is Inet4Address }
            })
        }
        if (options.enableQuic == true) {
            CronetHelper.supportCronet(builder)
        }
        val call = builder.build().newCall(request)
        // The call is stored before enqueue, so abort works from this point; the field is volatile
        // because abort may come from another thread.
        task.call = call
        call.enqueue(listener)
        return task
    }

    private fun buildRequest(options: RequestOptions<*>, url: HttpUrl): Request {
        // The default method is GET, and the name is upper-cased, so post becomes POST.
        val method = (options.method ?: "GET").uppercase()
        val builder = Request.Builder()
        addHeaders(builder, options.header)
        val data = options.data
        // GET and HEAD carry no body; their data goes into the query instead.
        if (method == "GET" || method == "HEAD") {
            return builder.url(withQuery(url, data)).method(method, null).build()
        }
        // The first header key that matches Content-Type in any case gives the body's media type;
        // without one it is application/json.
        val contentType = options.header?.let { h -> h.keys().firstOrNull { it.equals("Content-Type", true) }?.let { stringOf(h[it]) } }
            ?: "application/json"
        // For a form-encoded content type, data {a:"1", b:"x y"} becomes a=1&b=x+y; other objects
        // and values are sent as JSON.
        val body: ByteArray = when (data) {
            // A null body becomes empty bytes, so methods that require a body still get one.
            null -> ByteArray(0)
            is String -> data.toByteArray()
            is ArrayBuffer -> bytesOf(data)
            is UTSJSONObject -> if (contentType.contains("x-www-form-urlencoded")) {
                data.keys().joinToString("&") { URLEncoder.encode(it, "UTF-8") + "=" + URLEncoder.encode(stringOf(data[it]), "UTF-8") }.toByteArray()
            } else {
                JSON.stringify(data).toByteArray()
            }
            else -> JSON.stringify(data).toByteArray()
        }
        return builder.url(url).method(method, body.toRequestBody(contentType.toMediaTypeOrNull())).build()
    }

    /** The data of a GET: an object's fields as query parameters, a string as it stands. */
    private fun withQuery(url: HttpUrl, data: Any?): HttpUrl = when (data) {
        is UTSJSONObject -> url.newBuilder().apply {
            for (key in data.keys()) {
                addQueryParameter(key, stringOf(data[key]))
            }
        }.build()
        is String -> if (data.isEmpty()) url else (url.toString() + (if (url.query == null) "?" else "&") + data).toHttpUrlOrNull() ?: url
        else -> url
    }

    /** sslVerify false: any certificate and host name is taken. */
    private fun trustAll(builder: OkHttpClient.Builder) {
        val trustManager = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf(trustManager), null)
        builder.sslSocketFactory(context.socketFactory, trustManager).hostnameVerifier { _, _ -> true }
    }

    /**
     * Form fields go into the multipart body first, then the files; a non-empty files list takes
     * precedence over filePath.
     */
    fun uploadFile(options: UploadFileOptions): UploadTask {
        val task = UploadTaskImpl()
        val listener = UploadNetworkListener(options, task)
        val url = options.url.toHttpUrlOrNull()
        if (url == null) {
            listener.fail(NetworkFailImpl(UploadFileUniErrorSubject, 600009, options.url))
            return task
        }
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        try {
            val formData = options.formData
            if (formData != null) {
                for (key in formData.keys()) {
                    form.addFormDataPart(key, stringOf(formData[key]))
                }
            }
            val files = options.files
            if (files != null && files.size > 0) {
                for (file in files) {
                    addFilePart(form, file.name ?: "file", file.uri)
                }
            } else {
                // Without files or a filePath this throws, which is reported as 602001 "filePath
                // is required".
                addFilePart(form, options.name ?: "file", options.filePath ?: throw IllegalArgumentException("filePath is required"))
            }
        } catch (e: Exception) {
            listener.fail(NetworkFailImpl(UploadFileUniErrorSubject, 602001, e.message ?: e.toString()))
            return task
        }
        val builder = Request.Builder().url(url)
        addHeaders(builder, options.header)
        // Wraps the form so that the listener's onProgress sees the bytes sent against the total.
        val body = ProgressRequestBody(form.build(), listener::onProgress)
        // Uploads are always POST.
        val call = withTimeout(UploadNetworkListener.client, options.timeout).build().newCall(builder.post(body).build())
        task.call = call
        call.enqueue(listener)
        return task
    }

    private fun addFilePart(form: MultipartBody.Builder, name: String, path: String) {
        val file = localFile(path)
        // Missing paths and directories both throw, ending the upload before any request is made.
        if (!file.isFile) {
            throw IllegalArgumentException("file not found: $path")
        }
        // The content type is guessed from the file name, so a.png gives image/png and unknown
        // names fall back to application/octet-stream.
        val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        form.addFormDataPart(name, file.name, file.asRequestBody(type.toMediaTypeOrNull()))
    }

    fun downloadFile(options: DownloadFileOptions): DownloadTask {
        val task = DownloadTaskImpl()
        val listener = DownloadNetworkListener(options, task)
        val url = options.url.toHttpUrlOrNull()
        if (url == null) {
            listener.fail(NetworkFailImpl(DownloadFileUniErrorSubject, 600009, options.url))
            return task
        }
        val builder = Request.Builder().url(url)
        addHeaders(builder, options.header)
        // No method is set, so the builder's default GET is used.
        val call = withTimeout(DownloadNetworkListener.client, options.timeout).build().newCall(builder.build())
        task.call = call
        call.enqueue(listener)
        return task
    }
}

/** Listeners kept under ids, so that they can be taken off by id or by the function itself. */
internal class TaskListeners<R> {
    /**
     * Insertion order is kept, so emit calls listeners in the order they were added.
     */
    private val listeners = LinkedHashMap<Int, (R) -> Unit>()
    private var nextId = 0

    @Synchronized
    fun add(listener: (R) -> Unit): Number {
        // Ids start at 1 and are never reused; adding the same function twice gives two ids.
        nextId++
        listeners[nextId] = listener
        return nextId
    }

    /** null takes all off, a Number the listener of that id, a function that function. */
    @Synchronized
    fun remove(listener: Any?) {
        // A function is matched by identity, and every registration of it is removed.
        when (listener) {
            null -> listeners.clear()
            is Number -> listeners.remove(listener.toInt())
            else -> listeners.values.removeAll { it === listener }
        }
    }

    fun emit(result: R) {
        // Listeners are called on a snapshot outside the lock, so they may add or remove listeners
        // during emit; a listener removed meanwhile still receives the current result.
        val current = synchronized(this) { listeners.values.toList() }
        current.forEach { it(result) }
    }
}

/** A running call that can be aborted; it keeps the listeners of its events. */
internal open class NetworkTask<P> {
    @Volatile
    var call: Call? = null
    val progress = TaskListeners<P>()

    /**
     * For a download, the cancelled call reaches onFailure with isCanceled set and is reported as
     * 600003 with reason abort.
     */
    fun abort() {
        call?.cancel()
    }
}

internal class RequestTaskImpl : NetworkTask<Any?>(), RequestTask {
    /**
     * Each kind of event has its own listener set; the on methods return the id that the off
     * methods accept.
     */
    val headers = TaskListeners<RequestTaskOnHeadersReceivedListenerResult>()
    val chunks = TaskListeners<RequestTaskOnChunkReceivedListenerResult>()

    override fun onHeadersReceived(listener: (result: RequestTaskOnHeadersReceivedListenerResult) -> Unit): Number = headers.add(listener)

    override fun offHeadersReceived(listener: Any?) = headers.remove(listener)

    override fun onChunkReceived(listener: (result: RequestTaskOnChunkReceivedListenerResult) -> Unit): Number = chunks.add(listener)

    override fun offChunkReceived(listener: Any?) = chunks.remove(listener)
}

internal class UploadTaskImpl : NetworkTask<OnProgressUpdateResult>(), UploadTask {
    /**
     * Registration here returns no id.
     */
    override fun onProgressUpdate(callback: (result: OnProgressUpdateResult) -> Unit) {
        progress.add(callback)
    }
}

internal class DownloadTaskImpl : NetworkTask<OnProgressDownloadResult>(), DownloadTask {
    override fun onProgressUpdate(callback: (result: OnProgressDownloadResult) -> Unit) {
        progress.add(callback)
    }
}

/** Counts the bytes of a body as OkHttp writes them. */
internal class ProgressRequestBody(private val body: RequestBody, private val onProgress: (sent: Long, total: Long) -> Unit) : RequestBody() {
    override fun contentType() = body.contentType()

    /**
     * Delegated, so total is -1 when the wrapped body's length is unknown.
     */
    override fun contentLength() = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        // The body writes into the buffer over this counting sink, so bytes are counted as they
        // pass down to OkHttp's sink; each writeTo starts again from 0.
        val counting = object : ForwardingSink(sink) {
            var sent = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                sent += byteCount
                // Called on the thread OkHttp writes on, not the main thread.
                onProgress(sent, total)
            }
        }.buffer()
        body.writeTo(counting)
        // Flushing pushes the buffered tail through the counting sink, so the last report has sent
        // equal to the full length.
        counting.flush()
    }
}
