/*
 * Cancels an OkHttp call when the image pipeline requests cancellation. If the request arrives on
 * the main thread, the cancel runs on the executor of the given OkHttpImageFetcher instead.
 */
package io.dcloud.uniappxv

import android.os.Looper
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks
import okhttp3.Call

class CallCancelCallback(
    private val call: Call,
    private val executorHolder: OkHttpImageFetcher
) : BaseProducerContextCallbacks() {
    override fun onCancellationRequested() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executorHolder.executor.execute { cancelCall(call) }
        } else {
            cancelCall(call)
        }
    }

    companion object {
        fun cancelCall(call: Call) {
            call.cancel()
        }
    }
}
