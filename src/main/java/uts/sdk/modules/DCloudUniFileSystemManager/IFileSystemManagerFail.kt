package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError

/** What fail and complete get, and what a Sync method throws, when a file operation fails. */
interface IFileSystemManagerFail : IUniError

/**
 * The text of errCode from FileSystemManagerUniErrors, followed by the path or detail that failed:
 * code 1300002 with detail "/a.txt" becomes "no such file or directory, /a.txt".
 */
open class FileSystemManagerFailImpl(errCode: FileSystemManagerErrorCode, detail: String? = null) : UniError(), IFileSystemManagerFail {
    init {
        this.errSubject = FileSystemManagerUniErrorSubject
        this.errCode = errCode
        val text = FileSystemManagerUniErrors.get(errCode) ?: ""
        this.errMsg = if (detail == null) text else "$text, $detail"
    }

    override val message: String get() = errMsg
}
