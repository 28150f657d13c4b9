package io.dcloud.uniappxv

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.Executor

/**
 * The image pipeline's network fetcher: downloads http(s) images through the runtime's OkHttp
 * client (its timeouts, HTTP/1.1 and WebView cookies). A failed or non-2xx response is an
 * IOException.
 */
class OkHttpImageFetcher(val client: OkHttpClient) {

    /** Where a cancelled request's Call.cancel runs when the cancel comes on the main thread. */
    val executor: Executor get() = client.dispatcher.executorService

    /** The body bytes of the image at [url]. */
    @Throws(IOException::class)
    fun fetch(url: String): ByteArray {
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("image request failed: HTTP ${response.code} for $url")
            }
            return response.body?.bytes() ?: ByteArray(0)
        }
    }
}
