package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/** The success result of the calls that give back nothing but their "name:ok" message. */
open class FileManagerSuccessResult(var errMsg: String) : UTSObject()

/** data is a String when an encoding was asked for, else an ArrayBuffer of the bytes. */
open class ReadFileSuccessResult(var data: Any) : UTSObject()

open class OpenFileSuccessResult(var fd: String, var errMsg: String) : UTSObject()

open class FStatSuccessResult(var stats: Stats) : UTSObject()

/** One path and its Stats; a recursive stat gives one for the directory ("/") and each entry under it. */
open class FileStats(var path: String, var stats: Stats) : UTSObject()

open class StatSuccessResult(var errMsg: String, var stats: UTSArray<FileStats>) : UTSObject()

open class GetFileInfoSuccessResult(var digest: String, var size: Number, var errMsg: String) : UTSObject()

/** Each item holds filePath, size and createTime (seconds) of one saved file. */
open class GetSavedFileListResult(var fileList: UTSArray<UTSJSONObject>) : UTSObject()

open class ReadDirSuccessResult(var files: UTSArray<String>, var errMsg: String) : UTSObject()

open class SaveFileSuccessResult(var savedFilePath: String) : UTSObject()

open class ReadCompressedFileResult(var data: ArrayBuffer) : UTSObject()

/** entries maps each entry path to an object with data (or errMsg when the entry failed). */
open class EntriesResult(var entries: UTSJSONObject) : UTSObject()

open class ReadSuccessCallbackResult(var bytesRead: Number, var arrayBuffer: ArrayBuffer) : UTSObject()

open class WriteResult(var bytesWritten: Number) : UTSObject()

/**
 * A path's mode (type bits 0x4000 directory or 0x8000 file, plus rwx bits), size in bytes and
 * times in seconds.
 */
open class Stats(
    var mode: Number,
    var size: Number,
    var lastAccessedTime: Number,
    var lastModifiedTime: Number,
    var mIsFile: Boolean
) : UTSObject() {
    fun isDirectory(): Boolean = !mIsFile

    fun isFile(): Boolean = mIsFile
}
