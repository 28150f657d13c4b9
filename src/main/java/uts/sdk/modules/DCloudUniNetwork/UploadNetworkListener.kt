/*
 * Reports one upload's progress and outcome to its options and task, always on the main thread.
 * onProgress emits to the task's progress listeners only when the whole percent changes.
 * onResponse reads the body as text and calls success then complete, while a failed call or read
 * calls fail then complete.
 */
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uniapp.common.cookie.CookieInterceptor
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

/** Takes the progress and the answer of one uni.uploadFile. */
class UploadNetworkListener internal constructor(private val options: UploadFileOptions, private val task: UploadTaskImpl) : Callback {
    companion object {
        internal val client: OkHttpClient by lazy { initUploadClient() }

        @JvmStatic
        fun initUploadClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor(CookieInterceptor()).build()
    }

    /**
     * Starts at -1 so the first call, even at 0%, is emitted.
     */
    @Volatile
    private var lastPercent = -1

    /** Called as the body is written; the listeners hear of each whole percent once. */
    fun onProgress(sent: Long, total: Long) {
        // Doing the math in Long before toInt keeps sent*100 from overflowing; for example, 512 of
        // 2048 gives 25.
        val percent = if (total > 0) (sent * 100 / total).toInt() else 0
        if (percent == lastPercent) return
        lastPercent = percent
        val result = OnProgressUpdateResult(percent, sent, total)
        NetworkManager.runOnMain { task.progress.emit(result) }
    }

    internal fun fail(error: NetworkFailImpl) = NetworkManager.runOnMain {
        options.fail?.invoke(error)
        options.complete?.invoke(error)
    }

    override fun onFailure(call: Call, e: IOException) {
        fail(NetworkFailImpl.fromThrowable(UploadFileUniErrorSubject, e, call.isCanceled()))
    }

    override fun onResponse(call: Call, response: Response) {
        val data = try {
            // The body is read and the response closed here; response.code below is still readable
            // after close.
            response.use { it.body!!.string() }
        } catch (e: IOException) {
            onFailure(call, e)
            return
        }
        NetworkManager.runOnMain {
            val result = UploadFileSuccess(data, response.code)
            options.success?.invoke(result)
            options.complete?.invoke(result)
        }
    }
}
