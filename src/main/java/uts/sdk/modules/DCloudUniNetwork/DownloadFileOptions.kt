/*
 * Declares the types of uni.downloadFile: the options with their callbacks, the success result
 * with the saved file's path and HTTP status, the fail type, one progress report and the task
 * handle that a call returns.
 */
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uniapp.IUniError
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/** uni.downloadFile: the body of url is written to filePath, or to a file in the app's cache. */
open class DownloadFileOptions(
    @JsonNotNull open var url: String,
    open var header: UTSJSONObject? = null,
    open var filePath: String? = null,
    open var timeout: Number? = null,
    open var success: ((result: DownloadFileSuccess) -> Unit)? = null,
    open var fail: ((result: DownloadFileFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

open class DownloadFileSuccess(open var tempFilePath: String, open var statusCode: Number) : UTSObject()

interface DownloadFileFail : IUniError

open class OnProgressDownloadResult(
    open var progress: Number,
    open var totalBytesWritten: Number,
    open var totalBytesExpectedToWrite: Number
) : UTSObject()

/**
 * DownloadTaskImpl implements this: abort cancels the stored call, and onProgressUpdate adds a
 * progress listener.
 */
interface DownloadTask {
    fun abort()
    fun onProgressUpdate(callback: (result: OnProgressDownloadResult) -> Unit)
}
