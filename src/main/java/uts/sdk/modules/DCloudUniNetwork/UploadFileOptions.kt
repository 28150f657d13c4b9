/*
 * Declares the option, result and progress shapes of uni.uploadFile, and the UploadTask handle
 * that reports progress through OnProgressUpdateResult.
 */
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uniapp.IUniError
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/** uni.uploadFile: filePath under name, or each of files, with the formData fields beside them. */
open class UploadFileOptions(
    @JsonNotNull open var url: String,
    open var filePath: String? = null,
    open var name: String? = null,
    open var files: UTSArray<UploadFileOptionFiles>? = null,
    open var header: UTSJSONObject? = null,
    open var formData: UTSJSONObject? = null,
    open var timeout: Number? = null,
    open var success: ((result: UploadFileSuccess) -> Unit)? = null,
    open var fail: ((result: UploadFileFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

/**
 * One entry of files; only uri is required.
 */
open class UploadFileOptionFiles(
    open var name: String? = null,
    @JsonNotNull open var uri: String,
    open var file: Any? = null
) : UTSObject()

/**
 * UploadNetworkListener fills data with the response body as text and statusCode with the HTTP
 * status.
 */
open class UploadFileSuccess(open var data: String, open var statusCode: Number) : UTSObject()

interface UploadFileFail : IUniError

/**
 * UploadNetworkListener sets progress to a whole percent, 0 when the total is unknown, alongside
 * the byte counts it was given.
 */
open class OnProgressUpdateResult(
    open var progress: Number,
    open var totalBytesSent: Number,
    open var totalBytesExpectedToSend: Number
) : UTSObject()

interface UploadTask {
    fun abort()
    fun onProgressUpdate(callback: (result: OnProgressUpdateResult) -> Unit)
}
