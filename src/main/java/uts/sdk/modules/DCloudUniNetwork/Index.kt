package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uniapp.UniError
import io.dcloud.uts.Map
import io.dcloud.uts._uA
import java.io.InterruptedIOException
import java.io.IOException
import java.net.SocketTimeoutException

val RequestUniErrorSubject = "uni-request"
val UploadFileUniErrorSubject = "uni-uploadFile"
val DownloadFileUniErrorSubject = "uni-downloadFile"

/** The codes the network APIs fail with, and their texts. */
val NetworkUniErrors = Map<Number, String>(
    _uA(
        _uA(5, "time out"),
        _uA(600003, "network interrupted"),
        _uA(600009, "invalid URL"),
        _uA(602001, "request system error")
    )
)

/** The error of a request, upload or download: the code's text, then the reason when there is one. */
open class NetworkFailImpl(errSubject: String, errCode: Number, reason: String? = null) :
    UniError(errSubject, errCode, (NetworkUniErrors.get(errCode) ?: "") + (if (reason != null) ", the reason: $reason" else "")),
    RequestFail, UploadFileFail, DownloadFileFail {
    companion object {
        /** A call that failed: cancelled (abort), timed out, cut off, or a fault of its own. */
        fun fromThrowable(errSubject: String, e: Throwable, canceled: Boolean): NetworkFailImpl = when {
            canceled -> NetworkFailImpl(errSubject, 600003, "abort")
            e is SocketTimeoutException || (e is InterruptedIOException && e.message == "timeout") -> NetworkFailImpl(errSubject, 5, e.message)
            e is IOException -> NetworkFailImpl(errSubject, 600003, e.message ?: e.toString())
            else -> NetworkFailImpl(errSubject, 602001, e.message ?: e.toString())
        }
    }
}

val uploadFile: (options: UploadFileOptions) -> UploadTask = ::runUploadFile

val downloadFile: (options: DownloadFileOptions) -> DownloadTask = ::runDownloadFile

/** Sends the files of options as a multipart form; the task reports its progress. */
fun runUploadFile(options: UploadFileOptions): UploadTask = NetworkManager.getInstance().uploadFile(options)

/** Fetches options.url into a file; the task reports its progress. */
fun runDownloadFile(options: DownloadFileOptions): DownloadTask = NetworkManager.getInstance().downloadFile(options)
