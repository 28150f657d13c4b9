/*
 * OkHttp callback for one download. onResponse writes the body through save, which picks the file
 * with target and reports progress as it copies. Success and complete are then posted to the main
 * thread. An IOException on the way takes the same route as a transport failure, through onFailure
 * into fail.
 */
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uniapp.common.cookie.CookieInterceptor
import io.dcloud.uts.UTSAndroid
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * Writes the answer of one uni.downloadFile to options.filePath, or else to uni-download/ in the
 * app's cache under the name the server or the url gives, and reports the progress.
 */
class DownloadNetworkListener internal constructor(private val options: DownloadFileOptions, private val task: DownloadTaskImpl) : Callback {
    companion object {
        /**
         * Built once on first use and shared by every download; NetworkManager derives per-call
         * clients from it with their own timeouts.
         */
        internal val client: OkHttpClient by lazy { initDownloadClient() }

        @JvmStatic
        fun initDownloadClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor(CookieInterceptor()).build()
    }

    internal fun fail(error: NetworkFailImpl) = NetworkManager.runOnMain {
        options.fail?.invoke(error)
        options.complete?.invoke(error)
    }

    override fun onFailure(call: Call, e: IOException) {
        fail(NetworkFailImpl.fromThrowable(DownloadFileUniErrorSubject, e, call.isCanceled()))
    }

    override fun onResponse(call: Call, response: Response) {
        val file = try {
            response.use { save(it) }
        } catch (e: IOException) {
            // Write errors and a missing app context end as a failure; call.isCanceled() turns an
            // aborted call into the abort error.
            onFailure(call, e)
            return
        }
        NetworkManager.runOnMain {
            // Any status counts as success here: a 404 body is still saved and reported with
            // statusCode 404.
            val result = DownloadFileSuccess(file.absolutePath, response.code)
            options.success?.invoke(result)
            options.complete?.invoke(result)
        }
    }

    private fun target(response: Response): File {
        val filePath = options.filePath
        if (!filePath.isNullOrEmpty()) {
            return NetworkManager.localFile(filePath)
        }
        val cache = UTSAndroid.getAppContext()?.cacheDir ?: throw IOException("no app context")
        // From a Content-Disposition of attachment; filename="a.pdf" this takes a.pdf.
        val disposition = response.header("Content-Disposition")?.let { Regex("filename=\"?([^\";]+)\"?").find(it)?.groupValues?.get(1) }
        // Otherwise the last non-empty path segment is used: for /files/report/ it is report; with
        // no segment the name is download.
        val name = disposition ?: response.request.url.pathSegments.lastOrNull { it.isNotEmpty() } ?: "download"
        // File(name).name keeps only the last path component, so the file always lands directly in
        // uni-download.
        return File(File(cache, "uni-download"), File(name).name)
    }

    private fun save(response: Response): File {
        val file = target(response)
        file.parentFile?.mkdirs()
        val body = response.body!!
        val total = body.contentLength()
        var written = 0L
        var lastPercent = -1
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    written += n
                    // contentLength is -1 when unknown, so percent stays 0; with a total of 100000
                    // and 8192 bytes written it is 8.
                    val percent = if (total > 0) (written * 100 / total).toInt() else 0
                    // Only a changed percent is reported, so a known length gives at most 101
                    // reports.
                    if (percent != lastPercent) {
                        lastPercent = percent
                        val result = OnProgressDownloadResult(percent, written, total)
                        NetworkManager.runOnMain { task.progress.emit(result) }
                    }
                }
            }
        }
        return file
    }
}
